/* Stand-in for the client's managed settings: their preference nodes, kept in the instance scope. */
package com.ibm.rcp.managedsettings;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class ManagedSettingsScope {

    public IEclipsePreferences getNode(String qualifier) {
        return InstanceScope.INSTANCE.getNode(qualifier);
    }
}
