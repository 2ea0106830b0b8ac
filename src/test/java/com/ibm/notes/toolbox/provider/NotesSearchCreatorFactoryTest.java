/*
 * Drives the adapter that saves the current Notes search as a registered search engine. Each test
 * first opens the test database's view and afterwards resets the admin policy. A creator comes
 * from adapting a CurrentSearchAction, and createScope opens a naming dialog. answer then fills
 * the dialog's text field and presses a button from the test thread while the dialog stays open.
 * The engine is registered later, so its registry ID is polled rather than read at once.
 */
package com.ibm.notes.toolbox.provider;

import static com.ibm.notes.toolbox.provider.TestSupport.DB;
import static com.ibm.notes.toolbox.provider.TestSupport.contributed;
import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static com.ibm.notes.toolbox.provider.TestSupport.find;
import static com.ibm.notes.toolbox.provider.TestSupport.policy;
import static com.ibm.notes.toolbox.provider.TestSupport.showNotes;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static com.ibm.notes.toolbox.provider.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.ui.actions.EngineCreatorAction;
import com.ibm.workplace.noteswc.search.CurrentSearchAction;

/** The current Notes search saved as a search engine. */
public class NotesSearchCreatorFactoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
        ui(() -> showNotes(VIEW));
    }

    @After
    public void tearDown() {
        // Resets createTool to false after each test, so a policy set by one test doesn't carry
        // into the next.
        policy(false, "");
    }

    private static EngineCreatorAction creator(String url) {
        return Platform.getAdapterManager().getAdapter(new CurrentSearchAction(url, "Memos"), EngineCreatorAction.class);
    }

    /** Answers the name dialog with a name and a button. */
    private static void answer(String name, String button) throws Exception {
        // shell blocks until a window with the localized dialog title exists, so createScope must
        // already have opened the dialog, or the wait runs out with an AssertionError.
        Shell dialog = TestSupport.shell(Messages.getString("NotesSearchCreatorFactory.DialogTitle"));
        ui(() -> {
            find(dialog, Text.class).get(0).setText(name);
            TestSupport.click(dialog, button);
            return null;
        });
    }

    @Test
    public void savesTheCurrentSearchAsANamedEngine() throws Exception {
        String url = DB + "/Memos";
        String id = "com.ibm.rcp.search.engines.searchEngines." + url.substring(url.indexOf("://") + 3).replace('/', '.');
        EngineCreatorAction creator = creator(url);
        assertNull(creator.getRegistryId());
        creator.createScope();
        answer("My engine", "OK");
        // The engine is registered after the dialog closes, so the ID is polled until it appears
        // or the wait limit passes.
        assertTrue(waitUntil(() -> creator.getRegistryId() != null));
        assertEquals(id, creator.getRegistryId());
        IConfigurationElement engine = SearchRegistry.getInstance().getSearchDescriptor(id);
        assertEquals("My engine", engine.getAttribute("label"));
        assertEquals(url, engine.getAttribute("data"));
        assertTrue(engine.getAttribute("icon").startsWith("fileext:"));
        assertEquals(id + ".set", contributed("com.ibm.rcp.search.ui.searchBarSets", "id"));
    }

    @Test
    public void offersNothingAgainstThePolicyAndRegistersNothingOnCancel() throws Exception {
        // Under the first policy no creator is offered for the view. Listing this provider's ID in
        // the allowed providers makes a creator available.
        policy(true, "");
        assertNull(creator(VIEW));
        policy(true, NotesViewPalleteProvider.ID);
        EngineCreatorAction creator = creator(DB + "/Cancelled");
        assertNotNull(creator);
        creator.createScope();
        answer("Not saved", "Cancel");
        // Cancelling the dialog must leave the creator without a registry ID.
        assertNull(ui(() -> creator.getRegistryId()));
    }
}
