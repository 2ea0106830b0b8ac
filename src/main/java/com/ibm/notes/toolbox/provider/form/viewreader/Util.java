package com.ibm.notes.toolbox.provider.form.viewreader;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 *  Static utility methods.
 */
public class Util {

    /**
     *  Command appended to a view URL to open the view.
     */
    private static final String OPEN_VIEW_COMMAND = "?OpenView";

    /**
     *  Returns the URL of the currently open view, or <code>null</code> if no view is active.
     *
     *  @return
     *          The URL of the currently open view.
     */
    public static String getActiveViewURL () {

        return getViewURL(getActivePart());

    }

    /**
     *  Given a part that displays a view, returns the URL of this view.
     *  <br>
     *  If part is <code>null</code>, or if it doesn't allow to get a view URL, <code>null</code> is returned.
     *
     *  @param part
     *          A workbench part that displays a view.
     *
     *  @return
     *          The URL of the view displayed in the part.
     */
    public static String getViewURL (IWorkbenchPart part) {

        if (part == null)
            return null;

        String url = null;
        if (part instanceof NotesView) {
            NotesViewContext context =  ((NotesView) part).getContext();
            // The search URL is read only when the primary location is 1. Any other value, or a
            // missing context, leaves the result null.
            if ((context != null) && (context.getPrimaryLocation() == 1)) {
                url = context.getSearchUrl(1);
            }
        }

        // A null URL stays null so callers can tell that no view was found. Otherwise the open
        // command is appended, so "base" becomes "base?OpenView".
        return (url == null) ? url : (url + OPEN_VIEW_COMMAND);

    }

    /**
     *  Returns the URL of the document currently selected on the active view, or <code>null</code> if
     *  no view is active or no document is selected.
     *
     *  @return
     *          The URL of the selected document on the currently open view.
     */
    public static String getSelectedDocUrl () {

        return getSelectedDocUrl(getActivePart());

    }

    /**
     *  Given a part that displays a view, returns the URL of the document currently selected in this view.
     *  <br>
     *  If part is <code>null</code>, or if it doesn't allow to get a view URL, or if no document is selected
     *  in the view, then <code>null</code> is returned.
     *
     *  @param part
     *          A workbench part that displays a view.
     *
     *  @return
     *          The URL of a selected document displayed in the part.
     */
    public static String getSelectedDocUrl (IWorkbenchPart part) {

        if (part == null)
            return null;

        String url = null;
        if (part instanceof NotesView) {
            // The selection provider of the view's site reflects what the user has selected in
            // that view.
            ISelection selection = ((NotesView) part).getSite().getSelectionProvider().getSelection();
            if (selection instanceof IStructuredSelection) {
                // Only the first selected element is used. If it is not a DocumentSummary, null is
                // returned even when other elements are selected.
                Object selectedElement = ((IStructuredSelection) selection).getFirstElement();
                if (selectedElement instanceof DocumentSummary) {
                    url = ((DocumentSummary) selectedElement).getUrl();
                }
            }
        }

        return url;

    }

    /**
     *  Returns the active part of the workbench active window.
     */
    private static IWorkbenchPart getActivePart () {

        // Both the window and the page can be null, for example when no workbench window is
        // active, so each step is guarded before asking for the part.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = (window != null) ? window.getActivePage() : null;

        return (page != null) ? page.getActivePart() : null;

    }

}
