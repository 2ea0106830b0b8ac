/* Stand-in for the client's window switcher service: shows an icon for a window's perspective. */
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public interface SwitcherService {
    void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image);
}
