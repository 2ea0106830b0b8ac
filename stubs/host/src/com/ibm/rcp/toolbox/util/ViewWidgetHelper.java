/* Stand-in for the client's toolbox helper of view widgets; the stand-in keeps no state for their views. */
package com.ibm.rcp.toolbox.util;

import org.eclipse.ui.IViewPart;

public class ViewWidgetHelper {
    private static final ViewWidgetHelper INSTANCE = new ViewWidgetHelper();

    public static ViewWidgetHelper getInstance() {
        return INSTANCE;
    }

    /** Called when a view widget's view closes. */
    public void dispose(IViewPart part) {
    }
}
