/* Stand-in for the client's toolbox URL helpers. */
package com.ibm.rcp.toolbox.internal.util;

import java.net.URI;

public class UrlUtils {

    /** The scheme, host and port of a URL, e.g. "http://host:8080". */
    public static String getServerURL(String url) {
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }
}
