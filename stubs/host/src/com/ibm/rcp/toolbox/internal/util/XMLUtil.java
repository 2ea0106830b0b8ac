/* Stand-in for the client's toolbox XML helpers. */
package com.ibm.rcp.toolbox.internal.util;

public class XMLUtil {

    public static String encodeXML(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
