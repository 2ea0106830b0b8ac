/* Stand-in for the client's composite application topology: the components by id. */
package com.ibm.rcp.topology;

public interface TopologyHandler {
    ComponentData getComponentData(String id);
}
