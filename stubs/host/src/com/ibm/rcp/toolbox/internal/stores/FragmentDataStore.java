/*
 * Stand-in for the client's toolbox store of running tool instances, which dashboards fill; the
 * stand-in client has no dashboards, so it holds none.
 */
package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

public class FragmentDataStore {
    private static final FragmentDataStore INSTANCE = new FragmentDataStore();

    public static FragmentDataStore getInstance() {
        return INSTANCE;
    }

    public FragmentInstanceData getInstanceData(String id) {
        return null;
    }
}
