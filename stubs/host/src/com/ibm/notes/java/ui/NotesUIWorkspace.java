/*
 * Stand-in for the Notes Java UI workspace: composing a form makes a new document on it from the
 * form's defaults and the compose items, saves it and shows it in a Notes view.
 */
package com.ibm.notes.java.ui;

import java.util.Map;

import lotus.domino.local.Database;
import lotus.domino.local.Document;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.ibm.notes.java.api.data.NotesFormData;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

public class NotesUIWorkspace {

    public void composeDocument(NotesFormData form) throws Exception {
        Database db = form.getDatabaseData().getDatabase();
        final Document doc = db.createDocument();
        doc.replaceItemValue("Form", form.getFormName());
        doc.computeWithForm(true, false);
        for (Map.Entry<String, Object> item : form.getComposeItems().entrySet()) {
            doc.replaceItemValue(item.getKey(), item.getValue());
        }
        doc.save();
        Display.getDefault().syncExec(() -> {
            try {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                NotesView view = (NotesView) page.showView(NotesView.ID, doc.getUniversalID(), IWorkbenchPage.VIEW_ACTIVATE);
                view.setContext(new NotesViewContext(doc.getURL()));
                view.refreshNotesControl();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
