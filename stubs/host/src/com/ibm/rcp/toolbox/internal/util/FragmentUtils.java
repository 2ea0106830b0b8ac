/*
 * Stand-in for the client's toolbox URL preference helpers. A URL's preferences are its query
 * parameters (name=value) and its placeholders (<name>); substitution puts the values in.
 */
package com.ibm.rcp.toolbox.internal.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

import com.ibm.rcp.toolbox.WidgetPreference;

public class FragmentUtils {

    public static WidgetPreference[] extractPreferences(String url) {
        List<WidgetPreference> prefs = new ArrayList<WidgetPreference>();
        if (url == null) {
            return new WidgetPreference[0];
        }
        int q = url.indexOf('?');
        String path = q == -1 ? url : url.substring(0, q);
        for (int s = path.indexOf('<'); s != -1; s = path.indexOf('<', s + 1)) {
            int e = path.indexOf('>', s);
            if (e != -1) {
                prefs.add(new WidgetPreference(path.substring(s + 1, e), path.substring(s + 1, e)));
            }
        }
        if (q != -1) {
            for (String param : url.substring(q + 1).split("&")) {
                if (param.length() == 0) {
                    continue;
                }
                int eq = param.indexOf('=');
                String name = eq == -1 ? param : param.substring(0, eq);
                WidgetPreference p = new WidgetPreference(name, name);
                p.setValue(eq == -1 ? "" : urlDecode(param.substring(eq + 1)));
                prefs.add(p);
            }
        }
        return prefs.toArray(new WidgetPreference[0]);
    }

    public static String substituePreferences(String url, WidgetPreference[] preferences) {
        if (url == null || preferences == null) {
            return url;
        }
        for (WidgetPreference p : preferences) {
            String value = WidgetPreference.transform(p.getValue());
            url = url.replace("<" + p.getName() + ">", value);
            url = url.replaceAll("([?&]" + Pattern.quote(p.getName()) + "=)[^&]*", "$1" + Matcher.quoteReplacement(value));
        }
        return url;
    }

    public static WidgetPreference[] memementoToPrefs(IMemento memento) {
        List<WidgetPreference> prefs = new ArrayList<WidgetPreference>();
        for (IMemento child : memento.getChildren("preference")) {
            WidgetPreference p = new WidgetPreference(child.getString("name"), child.getString("name"));
            p.setValue(child.getString("value"));
            prefs.add(p);
        }
        return prefs.toArray(new WidgetPreference[0]);
    }

    public static boolean setPreference(WidgetPreference[] preferences, String name, String value) {
        if (preferences != null) {
            for (WidgetPreference p : preferences) {
                if (p.getName().equals(name)) {
                    p.setValue(value);
                    return true;
                }
            }
        }
        return false;
    }

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** Whether the view is no longer declared, or the plug-in that declared it is gone. */
    public static boolean wasViewRemoved(String viewId, String pluginId) {
        return Platform.getBundle(pluginId) == null || PlatformUI.getWorkbench().getViewRegistry().find(viewId) == null;
    }
}
