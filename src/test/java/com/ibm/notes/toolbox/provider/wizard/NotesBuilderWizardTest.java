/*
 * Drives NotesBuilderWizard through the "Add Notes object" contribution on a Notes view that is
 * open on the UI thread. open shows the view, selects its first entry and opens the wizard dialog.
 * url reads the URL field of the starting page, click picks a choice, and finish completes the
 * wizard and returns the new NotesPalleteItem. Every widget access runs inside TestSupport.ui. The
 * tests check the URL that each choice builds, the preferences of the finished widget, and the
 * search engine and extension contributions made for a search widget.
 */
package com.ibm.notes.toolbox.provider.wizard;

import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static com.ibm.notes.toolbox.provider.TestSupport.click;
import static com.ibm.notes.toolbox.provider.TestSupport.contributed;
import static com.ibm.notes.toolbox.provider.TestSupport.find;
import static com.ibm.notes.toolbox.provider.TestSupport.openWizard;
import static com.ibm.notes.toolbox.provider.TestSupport.selectFirst;
import static com.ibm.notes.toolbox.provider.TestSupport.showNotes;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.XMLMemento;
import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.toolbox.provider.NotesPalleteItem;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

/** A widget made from an open Notes view, for each choice of the type selection page. */
public class NotesBuilderWizardTest {
    /**
     * Set inside open, or by the test itself, and shared with url, click and finish, so open has
     * to run first.
     */
    NotesBuilderWizard wizard;
    WizardDialog dialog;
    Control page;

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
        // Resets the policy through TestSupport before each test.
        TestSupport.policy(false, "");
    }

    /** Opens the "Add Notes object" wizard of the view contribution on a Notes view of url. */
    private void open(String url) throws Exception {
        ui(() -> {
            NotesView part = showNotes(url);
            ISelection selection = selectFirst(part);
            // The wizard comes from the registered view contribution, the same way the workbench
            // finds it.
            WidgetWizardContribution contribution = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.view.widgetWizard");
            assertTrue(contribution.canCreateWidgetFromSelection(part, selection));
            ProviderWizardNode node = contribution.getCreateWidgetWizardNodes(part, selection)[0];
            assertEquals("Add Notes object", node.getLabel());
            wizard = (NotesBuilderWizard) node.getWizard();
            dialog = openWizard(wizard);
            // The starting page control is where url and click look for widgets.
            page = wizard.getStartingPage().getControl();
            return null;
        });
    }

    private String url() throws Exception {
        // The first StyledText on the page holds the URL being built.
        return ui(() -> find(page, StyledText.class).get(0).getText());
    }

    /**
     * Wraps TestSupport.click on the UI thread, scoped to the starting page.
     */
    private void click(String label) throws Exception {
        ui(() -> {
            TestSupport.click(page, label);
            return null;
        });
    }

    private NotesPalleteItem finish() throws Exception {
        return ui(() -> {
            // performFinish must succeed before the widget is read; the dialog is closed so that
            // the next open starts fresh.
            assertTrue(wizard.performFinish());
            dialog.close();
            return (NotesPalleteItem) wizard.getWidget();
        });
    }

    @Test
    public void makesASearchWidgetAndEngineFromTheView() throws Exception {
        open(VIEW + "?OpenView");
        // The search choice is preselected; sbcontrol=10 with query=searchFor is the URL it builds
        // first.
        String search = VIEW + "?OpenView&hidenavigator&sbcontrol=10&query=searchFor";
        assertEquals(search, url());
        click("Show the search bar");
        // Showing the search bar turns sbcontrol=10 into sbcontrol=1.
        assertEquals(search.replace("=10", "=1"), url());
        click("Add as a search engine");
        NotesPalleteItem item = finish();

        assertEquals("Test DB - Memos", item.getTitle());
        assertEquals(search.replace("=10", "=1"), item.getUrl());
        // Each URL parameter becomes a preference in order, and the query preference is required.
        assertEquals("sbcontrol", item.getPreferences()[0].getName());
        assertEquals("query", item.getPreferences()[1].getName());
        assertTrue(item.getPreferences()[1].isRequired());
        assertEquals(item, PalleteStore.getInstance().getPalleteItem(item.getID()));
        XMLMemento saved = XMLMemento.createWriteRoot("item");
        item.saveData(saved);
        // The widget is saved with TYPE DEFAULT, not FORM.
        assertEquals("DEFAULT", saved.getString("TYPE"));

        String unique = VIEW.substring(VIEW.indexOf("://") + 3).replace('/', '.');
        IConfigurationElement engine = SearchRegistry.getInstance().getSearchDescriptor("com.ibm.rcp.search.engines.searchEngines." + unique);
        assertEquals("fileext:" + unique, engine.getAttribute("icon"));
        assertEquals("Test DB - Memos", engine.getAttribute("label"));
        // Adding a search engine also contributes a search bar set and a file extension under that
        // same name.
        assertEquals("com.ibm.rcp.search.engines.searchEngines." + unique + ".set", contributed("com.ibm.rcp.search.ui.searchBarSets", "id"));
        assertEquals(unique, contributed("com.ibm.rcp.toolbox.fileext", "name"));
    }

    @Test
    public void offersANotesUrlForAViewWithoutOne() throws Exception {
        ui(() -> {
            NotesView part = showNotes(VIEW);
            // A context with a null URL leaves the wizard with an empty URL field.
            part.setContext(new NotesViewContext(null));
            wizard = (NotesBuilderWizard) WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.view.widgetWizard").getCreateWidgetSidebarWizard(part, null);
            dialog = openWizard(wizard);
            page = wizard.getStartingPage().getControl();
            return null;
        });
        assertEquals("", url());
        // An empty URL cannot complete the page.
        assertFalse(ui(() -> wizard.getStartingPage().isPageComplete()));
        ui(() -> dialog.close());
    }

    @Test
    public void buildsTheUrlOfEachChoice() throws Exception {
        open(VIEW + "?OpenView");
        click("Open this view");
        assertEquals(VIEW + "?OpenView&hidenavigator", url());
        click("Show the navigator");
        assertEquals(VIEW + "?OpenView", url());
        click("Open a document by its key in this view");
        assertEquals(VIEW + "/<key>?OpenDocumentByKey", url());
        click("Open this Notes URL");
        ui(() -> {
            StyledText text = find(page, StyledText.class).get(0);
            text.setText("http://example.com/");
            assertFalse(wizard.getStartingPage().isPageComplete());
            text.setText("notes:///1111222233334444/Other");
            assertTrue(wizard.getStartingPage().isPageComplete());
            text.setText(VIEW + "/<key>?OpenDocumentByKey");
            return null;
        });
        NotesPalleteItem item = finish();
        assertEquals(VIEW + "/<key>?OpenDocumentByKey", item.getUrl());
        // The <key> placeholder of OpenDocumentByKey becomes the only preference, named key.
        assertEquals(1, item.getPreferences().length);
        assertEquals("key", item.getPreferences()[0].getName());

        open(VIEW + "?OpenFrameset");
        click("Open this frameset");
        assertEquals(VIEW + "?OpenFrameset", url());
        click("Open Memos");
        // The last path segment of the view URL, passed as the View parameter of the frameset.
        String unid = VIEW.substring(VIEW.lastIndexOf('/') + 1);
        assertEquals(VIEW + "?OpenFrameset&View=" + unid, url());
        item = finish();
        assertEquals("View", item.getPreferences()[0].getName());
        // The View preference is hidden, since its value is fixed by the chosen view.
        assertTrue(item.getPreferences()[0].isHidden());
    }
}
