/* Stand-in for the client's XPages helpers. */
package com.ibm.xsp.rcp.util;

public class RcpUtil {

    public static String composePerspectiveId(String id, String secondaryId) {
        return secondaryId == null ? id : id + ":" + secondaryId;
    }

    /** The URL to launch: trimmed, and "" for none. */
    public static String validateLaunchURL(String url) {
        return url == null ? "" : url.trim();
    }
}
