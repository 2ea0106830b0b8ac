/* Stand-in for the client's side shelf helper; the stand-in client has no side shelf. */
package com.ibm.rcp.toolbox.internal.util;

import org.eclipse.ui.IWorkbenchPart;

public class ShelfHelper {

    public static boolean isShelfPage(IWorkbenchPart part) {
        return false;
    }
}
