/* Stand-in for the client's toolbox: bookkeeping of the open views of view widgets. */
package com.ibm.rcp.toolbox.util;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IViewPart;

public class ViewWidgetHelper {
    private static final ViewWidgetHelper INSTANCE = new ViewWidgetHelper();
    private final Set<IViewPart> open = new HashSet<IViewPart>();

    public static ViewWidgetHelper getInstance() {
        return INSTANCE;
    }

    public void dispose(IViewPart part) {
        open.remove(part);
    }
}
