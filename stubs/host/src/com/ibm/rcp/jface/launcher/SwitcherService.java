/* Stand-in for the client's window switcher service, under its older name. */
package com.ibm.rcp.jface.launcher;

public interface SwitcherService extends com.ibm.rcp.ui.launcher.SwitcherService {
}
