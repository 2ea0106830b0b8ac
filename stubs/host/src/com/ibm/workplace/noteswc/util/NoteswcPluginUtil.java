/* Stand-in for the Notes client's tab image bookkeeping: a count of open tabs per replica. */
package com.ibm.workplace.noteswc.util;

import java.util.HashMap;
import java.util.Map;

public class NoteswcPluginUtil {
    private static final Map<String, TabImageItem> ITEMS = new HashMap<String, TabImageItem>();

    public static class TabImageItem {
        private int tabCount;

        public void modifyTabCount(int delta) {
            tabCount += delta;
        }

        public int getTabCount() {
            return tabCount;
        }
    }

    public static synchronized TabImageItem getTabImageItem(String replicaId) {
        TabImageItem item = ITEMS.get(replicaId);
        if (item == null) {
            item = new TabImageItem();
            ITEMS.put(replicaId, item);
        }
        return item;
    }
}
