package com.ibm.notes.toolbox.provider;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class NotesPerspective implements IPerspectiveFactory {

    public void createInitialLayout(IPageLayout layout) {
        // The ":*" secondary id lets any number of NotesView2 instances use this placeholder. The
        // editor area is hidden below.
        layout.addStandaloneViewPlaceholder(new StringBuilder("com.ibm.notes.toolbox.provider.NotesView2").append(":*").toString(), //$NON-NLS-1$ //$NON-NLS-2$
                        IPageLayout.BOTTOM,
                        1.0f,
                        "org.eclipse.ui.editorss", //$NON-NLS-1$
                        false);

        layout.setEditorAreaVisible(false);
    }

}
