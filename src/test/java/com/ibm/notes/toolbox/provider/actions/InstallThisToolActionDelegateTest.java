/*
 * Runs InstallThisToolActionDelegate on the UI thread against several kinds of selection and
 * watches what it installs through the platform log. A listener collects, in order, the text after
 * the Install tool: prefix of each logged message. Selections are Notes document summaries,
 * browser selections whose page HTML holds links, and the XspInformation of an open XPage. Cases
 * that can't be installed must instead open an error dialog with a localized message. The shared
 * Action records whether the delegate enabled it.
 */
package com.ibm.notes.toolbox.provider.actions;

import static com.ibm.notes.toolbox.provider.TestSupport.DOC1;
import static com.ibm.notes.toolbox.provider.TestSupport.closeDialog;
import static com.ibm.notes.toolbox.provider.TestSupport.page;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static com.ibm.notes.toolbox.provider.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper.BrowserSelection;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.xsp.rcp.XspInformation;
import com.ibm.xsp.rcp.XspViewPart;

/** Installing the tool that a page links to or that selected documents hold. */
public class InstallThisToolActionDelegateTest {
    final List<String> installed = new ArrayList<String>();
    /**
     * Only messages with this prefix are collected, so other log traffic doesn't change the
     * installed list.
     */
    final ILogListener listener = (status, plugin) -> {
        if (status.getMessage().startsWith("Install tool: ")) {
            installed.add(status.getMessage().substring("Install tool: ".length()));
        }
    };
    final Action action = new Action() {
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
        Platform.addLogListener(listener);
    }

    @After
    public void tearDown() {
        Platform.removeLogListener(listener);
    }

    private void install(ISelection selection) throws Exception {
        ui(() -> {
            InstallThisToolActionDelegate delegate = new InstallThisToolActionDelegate();
            // The selection is given before run, in the order the workbench calls an action
            // delegate.
            delegate.selectionChanged(action, selection);
            delegate.run(action);
            return null;
        });
    }

    private static BrowserSelection browser(String href) {
        // The page holds two links, with the tool link last. The installed lists show only the
        // tool link is taken, and it resolves against this page URL.
        return new BrowserSelection("http://host:8080/dir/page.html", "<html><body><a href='other.html'>x</a><a href='" + href + "'>tool</a></body></html>");
    }

    @Test
    public void installsTheAttachmentsOfTheSelectedDocuments() throws Exception {
        // Two summaries are selected, yet only DOC1's attachments are expected, outer.xml before
        // inner.xml, under an NRPC URL.
        install(new StructuredSelection(new Object[] { new NotesDocumentSummary(TestSupport.DB + "/0/D0000000000000000000000000000009"), new NotesDocumentSummary(DOC1) }));
        // Install reports reach the log asynchronously, so the count is polled.
        assertTrue(waitUntil(() -> installed.size() == 2));
        String prefix = "NRPC:///__1111222233334444/0/D0000000000000000000000000000001/$file/";
        assertEquals(Arrays.asList(prefix + "outer.xml", prefix + "inner.xml"), installed);
        assertTrue(action.isEnabled());
    }

    @Test
    public void resolvesTheLinksOfABrowserPage() throws Exception {
        install(browser("tools/extension.xml"));
        install(browser("/x/extension.xml"));
        install(browser("https://other/extension.xml"));
        // A relative href resolves against the page's directory, a root-relative one against its
        // host and port, and an absolute one stays as it is.
        assertEquals(Arrays.asList("http://host:8080/dir/tools/extension.xml", "http://host:8080/x/extension.xml", "https://other/extension.xml"), installed);
        assertTrue(action.isEnabled());
    }

    @Test
    public void installsFromThePageOfTheActiveXPage() throws Exception {
        File dir = Files.createTempDirectory("xpage").toFile();
        File xpage = new File(dir, "page.html");
        Files.write(xpage.toPath(), "<html><body><a href='extension.xml'>tool</a></body></html>".getBytes("UTF-8"));
        XspInformation info = ui(() -> {
            // Opening the XPage makes it the active part, whose selection supplies the
            // XspInformation.
            XspViewPart.open(page(), xpage.toURI().toString(), "install");
            return (XspInformation) ((StructuredSelection) page().getActivePart().getSite().getSelectionProvider().getSelection()).getFirstElement();
        });
        install(new StructuredSelection(info));
        // The link in the XPage's HTML resolves against the file's directory.
        assertEquals(Arrays.asList(new File(dir, "extension.xml").toURI().toString()), installed);
        assertTrue(action.isEnabled());
        ui(() -> {
            page().hideView((XspViewPart) page().getActivePart());
            return null;
        });
    }

    @Test
    public void reportsWhatCantBeInstalled() throws Exception {
        String title = Messages.getString("InstallThisToolActionDelegate.ErrorTitle");
        // A link to a .zip, a summary built from an empty string, and DOC2 each open the error
        // dialog, and nothing is installed. The empty-string summary gets the saveDoc message; the
        // other two get the general error message.
        install(browser("tool.zip"));
        assertTrue(closeDialog(title).contains(Messages.getString("InstallThisToolActionDelegate.ErrorMessage")));
        install(new StructuredSelection(new NotesDocumentSummary("")));
        assertTrue(closeDialog(title).contains(Messages.getString("InstallThisToolActionDelegate.saveDoc")));
        install(new StructuredSelection(new NotesDocumentSummary(TestSupport.DOC2)));
        assertTrue(closeDialog(title).contains(Messages.getString("InstallThisToolActionDelegate.ErrorMessage")));
        assertTrue(installed.isEmpty());

        // A selection of some other type of object disables the action.
        new InstallThisToolActionDelegate().selectionChanged(action, new StructuredSelection("something else"));
        assertFalse(action.isEnabled());
    }
}
