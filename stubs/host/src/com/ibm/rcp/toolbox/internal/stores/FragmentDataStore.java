/* Stand-in for the client's toolbox: the data of the running tool instances, by instance id. */
package com.ibm.rcp.toolbox.internal.stores;

import java.util.HashMap;
import java.util.Map;

import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

public class FragmentDataStore {
    private static final FragmentDataStore INSTANCE = new FragmentDataStore();
    private final Map<String, FragmentInstanceData> data = new HashMap<String, FragmentInstanceData>();

    public static FragmentDataStore getInstance() {
        return INSTANCE;
    }

    public FragmentInstanceData getInstanceData(String id) {
        return data.get(id);
    }
}
