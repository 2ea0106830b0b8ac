/*
 * Static helpers that look at the active workbench part and at create-tool policy. The first two
 * walk from the active window to its page and then to its part; a null at any step, or a part that
 * is not a NotesView, gives false or null. The title helper reads the create-tool policy for the
 * view, form and XPages providers and picks the matching message key.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NotesUtils {
    
    /**
     * Returns true if the active part is a notes part, its context is not internal and
     * no search URL is specified in the context.
     * 
     * @param part not used
     * @return boolean
     */
    public static boolean isNotesDocumentView(Object part) {
        // getActiveWorkbenchWindow can be null, for example when no window is active, so each
        // later step is guarded.
        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = workbenchWindow != null ? workbenchWindow.getActivePage() : null;
        IWorkbenchPart activePart = page != null ? page.getActivePart() : null;

        if (activePart != null) {
            if (activePart instanceof NotesView) {
                NotesViewContext notesContext = ((NotesView) activePart).getContext();
                // True only for a non-null context whose internal flag is 0 and whose search URL
                // is null for every index queried here.
                if (notesContext != null && notesContext.getNotesInternal() == 0 
                    && notesContext.getSearchUrl(3) == null 
                    && notesContext.getSearchUrl(2) == null 
                    && notesContext.getSearchUrl(1) == null
                    && notesContext.getSearchUrl(0) == null
                    && notesContext.getSearchUrl(5) == null
                    && notesContext.getSearchUrl(6) == null)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the URL of the active notes document
     * 
     * @return String -> url or null if there's no active document
     */
    public static String getActiveNotesDocumentURL() {
        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = workbenchWindow != null ? workbenchWindow.getActivePage() : null;
        IWorkbenchPart activePart = page != null ? page.getActivePart() : null;

        if (activePart != null) {
            if (activePart instanceof NotesView) {
                NotesViewContext context =  ((NotesView) activePart).getContext();
                // A NotesView with a null context gives null, the same as having no active
                // document.
                if (context != null) {
                    return context.getUrl();
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the title for the notes provider
     * @return the title matching the enabled notes providers
     */
    public static String getTitleBasedOnEnabledNotesProviders() {
        // Each flag asks PolicyUtil whether create-tool is enabled for that provider ID.
        boolean notesViewEnabled = PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID);
        boolean notesFormEnabled = PolicyUtil.isCreateToolEnabledForProvider(NotesFormPalleteProvider.ID);
        boolean xPagesEnabled = PolicyUtil.isCreateToolEnabledForProvider(XPagesPalleteProvider.ID);

        // The branches run from the three-way combination down to single providers. Example: view
        // and XPages enabled, form disabled: the first two tests fail and the third matches,
        // giving the view-and-XPages title. If all three are disabled, the result is the
        // views-only title, the same as when only the view provider is enabled.
        if (notesViewEnabled && notesFormEnabled && xPagesEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesViewDocFormXPageTitle");
        } else if (notesViewEnabled && notesFormEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesViewDocFormTitle");
        } else if (notesViewEnabled && xPagesEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesViewDocXPage");
        } else if (xPagesEnabled && notesFormEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesFormXPageTitle");
        } else if (xPagesEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesXPageTitle");
        } else if (notesFormEnabled) {
            return Messages.getString("NotesViewPalleteProvider.NotesFormTitle");
        } else {
            return Messages.getString("NotesViewPalleteProvider.NotesViewsTitle");
        }
    }
}
