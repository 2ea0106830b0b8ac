/*
 * Checks that the Notes getting-started wizard and the getting-started nodes of the view, form and
 * XPages widget wizards change with the create-tool policy. Each case sets that policy through
 * policy(enabled, providerIds) and then reads back what the wizard or the nodes offer. The steps
 * helper opens the wizard from its action, collects the text of the dialog that closeDialog finds
 * by its title, and keeps only the bulleted lines. tearDown resets the policy after every test.
 */
package com.ibm.notes.toolbox.provider.wizard;

import static com.ibm.notes.toolbox.provider.TestSupport.closeDialog;
import static com.ibm.notes.toolbox.provider.TestSupport.policy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.NotesUtils;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

/** The getting-started wizard and nodes follow the create-tool policy. */
public class NotesGettingStartedWizardTest {
    /**
     * These are provider ids, and the tests join them into one string to pass as the list of
     * allowed providers, for example VIEWS + FORMS.
     */
    static final String VIEWS = "com.ibm.notes.toolbox.provider.NotesViewPalleteProvider";
    static final String FORMS = "com.ibm.notes.toolbox.provider.NotesFormPalleteProvider";
    static final String XPAGES = "com.ibm.notes.toolbox.provider.XPagesPalleteProvider";

    @After
    public void tearDown() {
        // This runs after each test, even a failed one, so no test starts with the create-tool
        // policy left on by another.
        policy(false, "");
    }

    /** The bulleted lines of the wizard opened from its action. */
    private static List<String> steps() throws Exception {
        // asyncExec returns without waiting, so this method goes straight on to closeDialog while
        // the action runs later on the display thread. The action is run with a null argument.
        Display.getDefault().asyncExec(() -> new NotesGettingStartedActionDelegate().run(null));
        List<String> lines = new ArrayList<String>();
        for (String text : closeDialog(Messages.getString("NotesGettingStartedWizard.title"))) {
            if (text.startsWith("\u2022 ")) {
                lines.add(text.substring(2));
            }
        }
        return lines;
    }

    private static String text(String key) {
        return Messages.getString("NotesGettingStartedPage." + key);
    }

    @Test
    public void showsTheStepsThatThePolicyAllows() throws Exception {
        // Under the default policy all four steps and bullets2 are listed. With create-tool on and
        // only FORMS allowed, just Step3 and bullets2b are listed. With an empty list, only
        // bullets2b is listed.
        assertEquals(Arrays.asList(text("Step1"), text("Step2"), text("Step3"), text("Step4"), text("bullets2")), steps());
        policy(true, FORMS);
        assertEquals(Arrays.asList(text("Step3"), text("bullets2b")), steps());
        policy(true, "");
        assertEquals(Arrays.asList(text("bullets2b")), steps());
    }

    @Test
    public void offersGettingStartedNodesAndTitlesByPolicy() throws Exception {
        WidgetWizardContribution view = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.view.widgetWizard");
        WidgetWizardContribution form = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.form.widgetWizard");
        WidgetWizardContribution xpages = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.xpages.widgetWizard");
        assertTrue(view.getGettingStartedWidgetWizardNode().getWizard() instanceof NotesGettingStartedWizard);
        // Before this test sets any policy, only the view contribution offers a getting-started
        // node.
        assertNull(form.getGettingStartedWidgetWizardNode());
        assertNull(xpages.getGettingStartedWidgetWizardNode());
        assertEquals("Notes Views, Documents, Forms and XPages", view.getTitle());

        // Each pair holds an allowed-provider list and the title expected for it. For example,
        // VIEWS + XPAGES gives "Notes Views, Documents and XPages", and the empty list gives
        // "Notes Views and Documents".
        String[][] titles = { { VIEWS + FORMS, "Notes Views, Documents and Forms" }, { VIEWS + XPAGES, "Notes Views, Documents and XPages" },
            { FORMS + XPAGES, "Notes Forms and XPages" }, { XPAGES, "XPages" }, { FORMS, "Notes Forms" }, { "", "Notes Views and Documents" } };
        for (String[] t : titles) {
            policy(true, t[0]);
            assertEquals(t[1], NotesUtils.getTitleBasedOnEnabledNotesProviders());
        }
        // After the loop the policy holds the empty provider list, and under it both the form and
        // the XPages contributions offer a node.
        assertTrue(form.getGettingStartedWidgetWizardNode().getWizard() instanceof NotesGettingStartedWizard);
        assertTrue(xpages.getGettingStartedWidgetWizardNode() != null);
        policy(true, FORMS);
        // With only FORMS listed, the XPages contribution again offers no getting-started node.
        assertNull(xpages.getGettingStartedWidgetWizardNode());
    }
}
