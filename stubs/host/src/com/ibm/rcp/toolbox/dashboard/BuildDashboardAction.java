/* Stand-in for the client's dashboard builder: the saved state of dashboard pages; the stand-in client has no dashboards. */
package com.ibm.rcp.toolbox.dashboard;

import org.eclipse.ui.IMemento;

public class BuildDashboardAction {

    public static IMemento getMemento(String secondaryId) {
        return null;
    }
}
