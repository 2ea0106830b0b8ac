/*
 * Stand-in for the client's toolbox action that opens a tool: the widget's view opens with the
 * widget's id as secondary id, and while it opens the widget's input is the tool input.
 */
package com.ibm.rcp.toolbox.internal.action;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

public class ToolViewAction {
    private static Object input;

    public static Object getInput() {
        return input;
    }

    /** Opens the widget's view in the active page; call on the UI thread. */
    public static IViewPart open(ViewWidget widget) throws PartInitException {
        if (PalleteStore.getInstance().getPalleteItem(widget.getID()) == null) {
            PalleteStore.getInstance().addPalleteItem(widget);
        }
        input = widget.getInput();
        try {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            return page.showView(widget.getViewId(), widget.getID(), IWorkbenchPage.VIEW_ACTIVATE);
        } finally {
            input = null;
        }
    }
}
