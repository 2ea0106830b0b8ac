/*
 * Selects the first document of a Notes view and checks that the form widget wizard contribution
 * accepts that selection, but refuses it while the composite application activity is the only one
 * enabled. It then finishes the contribution's first wizard without user input and inspects the
 * widget it built. The checks cover the widget's preferences (their names, order, data types and
 * one value), its title, and the map that getInput returns. The workbench's enabled activities are
 * saved first and put back before the refusal is asserted.
 */
package com.ibm.notes.toolbox.provider.wizard;

import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static com.ibm.notes.toolbox.provider.TestSupport.openWizard;
import static com.ibm.notes.toolbox.provider.TestSupport.selectFirst;
import static com.ibm.notes.toolbox.provider.TestSupport.showNotes;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.junit.Test;

import com.ibm.notes.toolbox.provider.NotesPalleteItem;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.notes.toolbox.provider.form.SimpleListInterest;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;
import com.ibm.workplace.noteswc.views.NotesView;

/** A form widget made from the document selected in a Notes view. */
public class NotesFormBuilderWizardTest {

    @Test
    public void turnsTheDocumentsItemsIntoTypedPreferences() throws Exception {
        TestSupport.useTestData();
        // All the view, wizard and activity work runs inside this block, and its return value is
        // the finished wizard's widget that every later assertion reads.
        NotesPalleteItem item = ui(() -> {
            NotesView part = showNotes(VIEW);
            ISelection selection = selectFirst(part);
            WidgetWizardContribution contribution = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.form.widgetWizard");
            assertTrue(contribution.canCreateWidgetFromSelection(part, selection));
            IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
            // The enabled ids are copied before the enabled set is replaced, so the original
            // activities can be restored afterwards.
            Set<String> enabled = new HashSet<String>(activities.getActivityManager().getEnabledActivityIds());
            // With this single activity enabled, the contribution must turn down the same part and
            // selection it accepted just above.
            activities.setEnabledActivityIds(Collections.singleton("com.ibm.rcp.composite.application.activity"));
            boolean withCompositeApps = contribution.canCreateWidgetFromSelection(part, selection);
            // The original activities are restored before the result is asserted, so a failure
            // does not leave later tests with only the one activity enabled.
            activities.setEnabledActivityIds(enabled);
            assertFalse(withCompositeApps);

            // Only the first node is used, and its label identifies it as the form wizard.
            ProviderWizardNode node = contribution.getCreateWidgetWizardNodes(part, selection)[0];
            assertEquals("Fill out form", node.getLabel());
            NotesFormBuilderWizard wizard = (NotesFormBuilderWizard) node.getWizard();
            WizardDialog dialog = openWizard(wizard);
            // performFinish is called directly while the dialog is open, not through a button, and
            // the dialog is closed afterwards.
            assertTrue(wizard.performFinish());
            dialog.close();
            // The cast requires the wizard's widget to be a NotesPalleteItem, and any other type
            // fails the test with a ClassCastException.
            return (NotesPalleteItem) wizard.getWidget();
        });

        // The names and types are gathered in the order getPreferences returns them, so the two
        // list checks also pin position. For example, the fifth preference, Count, must have type
        // Number.
        List<String> names = new ArrayList<String>(), types = new ArrayList<String>();
        for (WidgetPreference p : item.getPreferences()) {
            names.add(p.getName());
            types.add(p.getDataType());
        }
        assertEquals(Arrays.asList("Author", "Authors", "Body", "Category", "Count", "DocAuthor", "Due", "Owner", "Subject"), names);
        assertEquals(Arrays.asList("Authors", "Authors", "Rich Text", "Text", "Number", "Text", "Date Time", "Names", "Text"), types);
        assertEquals("First", item.getPreference("Subject").getValue());
        assertEquals("Memo", item.getTitle());

        // The result is cast to a raw Map, so a widget whose input is not a Map fails here rather
        // than at the key checks.
        Map input = (Map) item.getInput(item.getPreferences());
        assertEquals("Memo", input.get("form_name"));
        assertEquals("test.nsf", input.get("database"));
        assertEquals("test.nsf", input.get("DB_PATH"));
        // The server entry must be present as the empty string, and a missing key would give null
        // and fail.
        assertEquals("", input.get("server"));
        assertEquals("1111222233334444", input.get("REPLICA_ID"));
        // The document URL is made of the REPLICA_ID value, then "/0/", then a document id, and
        // ends with "?OpenDocument".
        assertEquals("notes:///1111222233334444/0/D0000000000000000000000000000001?OpenDocument", input.get("doc_url"));
        // A new SimpleListInterest is expected to start with no properties.
        assertTrue(new SimpleListInterest().getProperties().isEmpty());
    }
}
