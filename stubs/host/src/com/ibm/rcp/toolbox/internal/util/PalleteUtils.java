/* Stand-in for the client's toolbox palette helpers. */
package com.ibm.rcp.toolbox.internal.util;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PalleteUtils {

    public static IWorkbenchWindow getWorkbenchWindow() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }
}
