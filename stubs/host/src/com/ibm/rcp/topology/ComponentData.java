/* Stand-in for the client's composite application topology: a component and its URL. */
package com.ibm.rcp.topology;

public class ComponentData {
    private final String url;

    public ComponentData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
