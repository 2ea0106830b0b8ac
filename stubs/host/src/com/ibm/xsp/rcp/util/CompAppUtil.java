/* Stand-in for the client's composite application helpers. */
package com.ibm.xsp.rcp.util;

import com.ibm.rcp.topology.ComponentData;

public class CompAppUtil {

    public static String getComponentUrl(ComponentData data) {
        return data.getUrl();
    }
}
