/* Stand-in for the client's composite application topology service; the stand-in client runs no composite applications. */
package com.ibm.rcp.topology;

public class TopologyHandlerServiceFactory {

    public static TopologyHandler getService() {
        return id -> null;
    }
}
