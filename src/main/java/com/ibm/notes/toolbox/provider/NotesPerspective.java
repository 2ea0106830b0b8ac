/*
 * Builds a layout that hides the editor area and reserves a standalone, untitled placeholder for
 * every NotesView2 instance, whatever its secondary ID, using the whole space.
 */
package com.ibm.notes.toolbox.provider;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class NotesPerspective implements IPerspectiveFactory {

    public void createInitialLayout(IPageLayout layout) {
        layout.addStandaloneViewPlaceholder(NotesView2.ID + ":*", //$NON-NLS-1$
                        IPageLayout.BOTTOM,
                        1.0f,
                        IPageLayout.ID_EDITOR_AREA,
                        false);

        layout.setEditorAreaVisible(false);
    }

}
