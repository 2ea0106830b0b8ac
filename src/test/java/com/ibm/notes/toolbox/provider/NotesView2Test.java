/*
 * Opens Notes view widgets in NotesView2 and checks what the view works out: the context URL with
 * preferences filled in, the title, the tab and window icons and the perspective. When hidden, the
 * view stores its URL in the plug-in's preference store under its own ID. Each test starts from
 * fresh test data and a reset stored URL, because a stored URL takes precedence over the palette
 * item's URL when the view opens. The last test checks that a view which found no context closes
 * without logging anything.
 */
package com.ibm.notes.toolbox.provider;

import static com.ibm.notes.toolbox.provider.TestSupport.DOC2;
import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static com.ibm.notes.toolbox.provider.TestSupport.page;
import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static com.ibm.notes.toolbox.provider.TestSupport.uiDo;
import static com.ibm.notes.toolbox.provider.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

/** A view widget opens in NotesView2, which finds its context, title and icons, and saves its URL. */
public class NotesView2Test {

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
        // Resetting the stored URL lets a view take its URL from the palette item, as
        // prefersTheSavedUrlToThePaletteItem shows.
        Activator.getDefault().getPreferenceStore().setValue(NotesView2.ID, "");
    }

    static NotesPalleteItem item(String id, String title, String url) {
        return (NotesPalleteItem) new NotesViewPalleteProvider().loadWidget(id, title, "", url);
    }

    static NotesView2 open(NotesPalleteItem item) throws Exception {
        // ToolViewAction.open creates the item's view on the UI thread. The cast relies on the
        // item opening in NotesView2.
        return ui(() -> (NotesView2) ToolViewAction.open(item));
    }

    @Test
    public void opensTheWidgetsViewWithItsTitleAndIconsAndSavesItsUrl() throws Exception {
        NotesPalleteItem item = item("v1", "My memos", VIEW + "?OpenView&n=<n>");
        WidgetPreference n = new WidgetPreference("n", "n");
        n.setValue("1");
        item.setPreferences(new WidgetPreference[] { n });
        // Writes a 32-by-32, 24-bit PNG to a temporary file to serve as the widget's view image.
        File icon = File.createTempFile("icon", ".png");
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { new ImageData(32, 32, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        loader.save(icon.getPath(), SWT.IMAGE_PNG);
        item.setViewImageUrl(icon.toURI().toString());
        // The tab count is taken before opening, so the later assertion can expect exactly one tab
        // to be added.
        int tabs = NoteswcPluginUtil.getTabImageItem("1111222233334444").getTabCount();

        NotesView2 view = open(item);
        // The <n> placeholder is filled from the preference value 1.
        assertEquals(VIEW + "?OpenView&n=1", view.getContext().getUrl());
        assertEquals(997, view.getContext().getNotesInternal());
        assertEquals("My memos", ui(() -> view.getPartName()));
        assertEquals(VIEW + "?OpenView&n=1", view.getNotesView2URL());
        assertEquals(tabs + 1, NoteswcPluginUtil.getTabImageItem("1111222233334444").getTabCount());
        // The title image comes out 16 pixels wide, while the window shell shows the 32-pixel
        // source image. The shell image is set later, so it is polled.
        assertEquals(16, (int) ui(() -> view.getTitleImage().getBounds().width));
        assertTrue(waitUntil(() -> {
            try {
                Image shown = ui(() -> page().getWorkbenchWindow().getShell().getImage());
                return shown != null && ui(() -> shown.getBounds().width) == 32;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("com.ibm.notes.toolbox.provider.NotesPerspective", ui(() -> page().getPerspective().getId()));
        assertFalse(ui(() -> page().isEditorAreaVisible()));

        WidgetPreference other = new WidgetPreference("n", "n");
        other.setValue("2");
        // A view-state memento built with n=2 and passed to init replaces the view's context URL.
        IMemento memento = item.toViewStateMemento("v1", new WidgetPreference[] { other });
        ui(() -> {
            view.init(view.getViewSite(), memento);
            return null;
        });
        assertEquals(VIEW + "?OpenView&n=2", view.getContext().getUrl());

        // Hiding the view stores its current URL under NotesView2.ID. A second instance, opened
        // with another secondary ID, then opens that URL and gets its title from the Notes data
        // rather than from a palette item.
        uiDo(() -> page().hideView(view));
        assertEquals(VIEW + "?OpenView&n=2", Activator.getDefault().getPreferenceStore().getString(NotesView2.ID));
        NotesView2 again = ui(() -> (NotesView2) page().showView(NotesView2.ID, "elsewhere", IWorkbenchPage.VIEW_ACTIVATE));
        assertEquals(VIEW + "?OpenView&n=2", again.getContext().getUrl());
        assertEquals("Test DB - Memos", again.getContext().getTitle());
        uiDo(() -> page().hideView(again));
    }

    @Test
    public void prefersTheSavedUrlToThePaletteItem() throws Exception {
        // A stored URL wins over the item's URL, while the title still comes from the item.
        Activator.getDefault().getPreferenceStore().setValue(NotesView2.ID, DOC2);
        NotesView2 view = open(item("v2", "Saved", VIEW));
        assertEquals(DOC2, view.getContext().getUrl());
        assertEquals("Saved", view.getContext().getTitle());
        uiDo(() -> page().hideView(view));

        Activator.getDefault().getPreferenceStore().setValue(NotesView2.ID, "");
        NotesView2 fromItem = open(item("v3", "From item", VIEW));
        assertEquals(VIEW, fromItem.getContext().getUrl());
        uiDo(() -> page().hideView(fromItem));
    }

    @Test
    public void closesAViewThatFoundNoContext() throws Exception {
        List<IStatus> logged = new ArrayList<IStatus>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        // Shown under a secondary ID with no palette item and the stored URL reset, the view ends
        // up with a null context.
        NotesView2 view = ui(() -> (NotesView2) page().showView(NotesView2.ID, "nothing", IWorkbenchPage.VIEW_ACTIVATE));
        assertNull(view.getContext());
        // The listener is attached only around hideView, so it sees only what closing a
        // context-less view logs, and that must be nothing.
        Platform.addLogListener(listener);
        uiDo(() -> page().hideView(view));
        Platform.removeLogListener(listener);
        assertEquals(new ArrayList<IStatus>(), logged);
    }
}
