/* Stand-in for the client's search UI: what saves the current search as a search engine. */
package com.ibm.rcp.search.ui.actions;

public interface EngineCreatorAction {
    void createScope();

    String getRegistryId();
}
