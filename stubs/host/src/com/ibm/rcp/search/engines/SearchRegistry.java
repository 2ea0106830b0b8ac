/* Stand-in for the client's search registry: the search engines of the extension registry. */
package com.ibm.rcp.search.engines;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class SearchRegistry {
    private static final SearchRegistry INSTANCE = new SearchRegistry();

    public static SearchRegistry getInstance() {
        return INSTANCE;
    }

    public IConfigurationElement getSearchDescriptor(String id) {
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.search.engines.searchEngines")) {
            if (id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        return null;
    }
}
