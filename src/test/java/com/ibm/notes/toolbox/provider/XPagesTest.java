/*
 * Covers XPages widgets from creation to display. make opens an XPage in XspViewPart, finds the
 * XPages widget wizard for its selection and opens it without blocking, records whether the search
 * choice is visible, and finishes; the new item must then be in the palette store. Other tests
 * check that a search term with angle brackets is replaced by a localized text. They also check
 * that XspViewPart2 fills URL placeholders, accepts saved state and parameters, and shows its icon
 * and navigation action set while open. When hidden, it stores its URL, and a stored URL takes
 * precedence over the palette item's.
 */
package com.ibm.notes.toolbox.provider;

import static com.ibm.notes.toolbox.provider.TestSupport.button;
import static com.ibm.notes.toolbox.provider.TestSupport.openWizard;
import static com.ibm.notes.toolbox.provider.TestSupport.page;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static com.ibm.notes.toolbox.provider.TestSupport.uiDo;
import static com.ibm.notes.toolbox.provider.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.WorkbenchPage;
import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.toolbox.provider.wizard.XPagesBuilderWizard;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;
import com.ibm.xsp.rcp.XspInformation;
import com.ibm.xsp.rcp.XspViewPart;

/** XPages widgets made from an open XPage, and opened in XspViewPart2. */
public class XPagesTest {
    static final XPagesPalleteProvider PROVIDER = new XPagesPalleteProvider();

    @Before
    public void setUp() {
        // Resets XspViewPart2's stored URL, so a URL saved by one test doesn't reach the next.
        Activator.getDefault().getPreferenceStore().setValue(XspViewPart2.ID, "");
    }

    /** Opens the XPages wizard on an XPage, gives whether full-text search is offered, and finishes. */
    private static XPagesPalleteItem make(String url, boolean[] search) throws Exception {
        return ui(() -> {
            // The secondary ID is the URL's hash masked to its low 16 bits, so opening the same
            // URL again reuses one part.
            XspViewPart part = XspViewPart.open(page(), url, Integer.toString(url.hashCode() & 0xFFFF));
            ISelection selection = part.getSite().getSelectionProvider().getSelection();
            WidgetWizardContribution contribution = WidgetWizardRegistry.getInstance().getWidgetWizard("com.ibm.notes.toolbox.provider.xpages.widgetWizard");
            assertTrue(contribution.canCreateWidgetFromSelection(part, selection));
            XPagesBuilderWizard wizard = (XPagesBuilderWizard) contribution.getCreateWidgetWizardNodes(part, selection)[0].getWizard();
            // openWizard returns without blocking, so the rest of this lambda can inspect and
            // finish the wizard while it is open. It runs on the UI thread, as openWizard
            // requires.
            WizardDialog dialog = openWizard(wizard);
            Control control = wizard.getStartingPage().getControl();
            // Records whether the search choice is shown, and whichever choice applies must be
            // preselected. The URL with query=abc expects search shown; the one with only vm=1 and
            // an empty parameter expects it hidden, with Open selected instead.
            search[0] = button(control, "Search this XPage").getVisible();
            assertTrue(button(control, search[0] ? "Search this XPage" : "Open this XPage").getSelection());
            wizard.performFinish();
            dialog.close();
            page().hideView(part);
            return (XPagesPalleteItem) wizard.getWidget();
        });
    }

    @Test
    public void makesAnXPagesWidgetFromAnOpenXPage() throws Exception {
        boolean[] search = new boolean[1];
        XPagesPalleteItem item = make("file:/xsp/page.xsp?query=abc&vm=1", search);
        assertTrue(search[0]);
        assertEquals("file:/xsp/page.xsp?query=abc&vm=1", item.getUrl());
        // The wizard is expected to turn only query into a preference, leaving vm out.
        assertEquals("query", item.getPreferences()[0].getName());
        assertEquals(1, item.getPreferences().length);
        assertEquals(item, PalleteStore.getInstance().getPalleteItem(item.getID()));

        item = make("file:/xsp/other.xsp?vm=1&empty=", search);
        assertFalse(search[0]);
        assertEquals("file:/xsp/other.xsp?vm=1&empty=", item.getUrl());
    }

    @Test
    public void replacesSearchTermsWithAngleBrackets() {
        XPagesPalleteItem item = (XPagesPalleteItem) PROVIDER.loadWidget("x0", "XPage", "", "file:/xsp/page.xsp?query=abc");
        WidgetPreference query = new WidgetPreference("query", "query");
        // A value with angle brackets is replaced in the preference itself by the localized
        // invalid-term text. That text, not abc, then fills the query parameter of the URL.
        query.setValue("<script>");
        XspInformation input = (XspInformation) item.getInput(new WidgetPreference[] { query });
        String invalid = Messages.getString("XPage.invalid.search.term");
        assertEquals(invalid, query.getValue());
        assertEquals("file:/xsp/page.xsp?query=" + invalid, input.getUrl());
        assertEquals("XPage", input.getTitle());
    }

    @Test
    public void opensAnXPagesWidgetWithItsUrlStateAndIcon() throws Exception {
        XPagesPalleteItem item = (XPagesPalleteItem) PROVIDER.loadWidget("x1", "My XPage", "", "file:/xsp/page.xsp?query=<q>");
        WidgetPreference q = new WidgetPreference("q", "q");
        q.setValue("red");
        item.setPreferences(new WidgetPreference[] { q });
        // The <q> placeholder in the item's URL is filled from q, so the browser opens
        // page.xsp?query=red. The navigation action set appears on the page while the view is
        // open.
        XspViewPart2 view = ui(() -> (XspViewPart2) ToolViewAction.open(item));
        assertEquals("file:/xsp/page.xsp?query=red", view.getBrowserWrapper().getUrl());
        assertEquals("My XPage", ui(() -> view.getPartName()));
        assertTrue(ui(() -> Arrays.asList(((WorkbenchPage) page()).getActionSets()).stream()
            .map(IActionSetDescriptor::getId).anyMatch(XspViewPart2.NAVIGATION_ACTIONS::equals)));

        File icon = File.createTempFile("icon", ".png");
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { new ImageData(24, 24, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        loader.save(icon.getPath(), SWT.IMAGE_PNG);
        // A saved view state with a title, URL, icon, the item's id and a preference named q.
        // setState accepts it, and its title then holds even after setViewPartName asks for
        // another.
        XMLMemento state = XMLMemento.createWriteRoot("viewState");
        state.putString("title", "State title");
        state.putString("url", "file:/xsp/state.xsp");
        state.putString("viewImageUrl", icon.toURI().toString());
        state.putString("id", "x1");
        state.createChild("preference").putString("name", "q");
        assertTrue(ui(() -> view.setState(state)));
        // A null state is refused. setParameter accepts a known name such as q and updates its
        // value, but refuses an empty or unknown name.
        assertFalse(view.setState(null));
        assertTrue(view.setParameter("q", "blue"));
        assertEquals("blue", view.getParameters()[0].getValue());
        assertFalse(view.setParameter("", "blue"));
        assertFalse(view.setParameter("nope", "blue"));
        uiDo(() -> view.setViewPartName("other"));
        assertEquals("State title", ui(() -> view.getPartName()));
        // The 24-pixel state icon reaches the window shell later, so it is polled.
        assertTrue(waitUntil(() -> {
            try {
                Image shown = ui(() -> page().getWorkbenchWindow().getShell().getImage());
                return ui(() -> shown != null && shown.getBounds().width == 24);
            } catch (Exception e) {
                return false;
            }
        }));

        // Hiding the view stores the state's URL under XspViewPart2.ID and removes the navigation
        // action set from the page.
        uiDo(() -> page().hideView(view));
        assertEquals("file:/xsp/state.xsp", Activator.getDefault().getPreferenceStore().getString(XspViewPart2.ID));
        assertFalse(ui(() -> Arrays.asList(((WorkbenchPage) page()).getActionSets()).stream()
            .map(IActionSetDescriptor::getId).anyMatch(XspViewPart2.NAVIGATION_ACTIONS::equals)));
    }

    @Test
    public void takesItsLaunchUrlFromTheSavedUrlThenThePaletteItem() throws Exception {
        // A view shown with secondary ID x2, which is this item's ID, gets the item's title, and
        // its URL when no stored URL applies.
        PalleteStore.getInstance().addPalleteItem(PROVIDER.loadWidget("x2", "Item", "", "file:/xsp/item.xsp"));
        String[] expected = { "file:/xsp/saved.xsp", "file:/xsp/item.xsp" };
        for (String url : expected) {
            // The first pass stores saved.xsp, which the view must open. The second resets the
            // stored URL, so the item's URL is opened instead.
            Activator.getDefault().getPreferenceStore().setValue(XspViewPart2.ID, url.contains("saved") ? url : "");
            XspViewPart2 view = ui(() -> (XspViewPart2) page().showView(XspViewPart2.ID, "x2", IWorkbenchPage.VIEW_ACTIVATE));
            assertEquals(url, view.getBrowserWrapper().getUrl());
            assertEquals("Item", ui(() -> view.getPartName()));
            uiDo(() -> page().hideView(view));
        }
        Activator.getDefault().getPreferenceStore().setValue(XspViewPart2.ID, "");
        // With no matching item and the stored URL reset, the browser URL is expected to be the
        // empty string.
        XspViewPart2 none = ui(() -> (XspViewPart2) page().showView(XspViewPart2.ID, "none", IWorkbenchPage.VIEW_ACTIVATE));
        assertEquals("", none.getBrowserWrapper().getUrl());
        uiDo(() -> page().hideView(none));
    }
}
