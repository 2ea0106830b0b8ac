/*
 * Stand-in for the client's toolbox policy: the admin preferences createTool and
 * createToolProviderIDs. With createTool on, only the listed providers may create tools.
 */
package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class PolicyUtil {

    public static IEclipsePreferences getAdminPreferences() {
        return InstanceScope.INSTANCE.getNode("com.ibm.rcp.toolbox.admin");
    }

    public static boolean isCreateToolEnabledForProvider(String providerId) {
        IEclipsePreferences prefs = getAdminPreferences();
        return !prefs.getBoolean("createTool", false) || prefs.get("createToolProviderIDs", "").contains(providerId);
    }
}
