package com.ibm.notes.toolbox.provider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

/** Helpers of the tests, which run off the UI thread inside the workbench. */
public class TestSupport {
    public static final String DB = "notes:///1111222233334444";
    public static final String VIEW = DB + "/B0000000000000000000000000000001";
    public static final String DOC1 = VIEW + "/D0000000000000000000000000000001";
    public static final String DOC2 = VIEW + "/D0000000000000000000000000000002";

    /** A fresh copy of the test database in a new data directory, which the client's settings name. */
    public static File useTestData() throws Exception {
        File dir = Files.createTempDirectory("notes").toFile();
        try (InputStream in = TestSupport.class.getResourceAsStream("/data/test.nsf")) {
            Files.copy(in, new File(dir, "test.nsf").toPath());
        }
        new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("Directory", dir.getPath());
        return dir;
    }

    public static <T> T ui(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        Display.getDefault().syncExec(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        } else if (result[1] instanceof Error) {
            throw (Error) result[1];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void uiDo(Runnable run) throws Exception {
        ui(() -> {
            run.run();
            return null;
        });
    }

    /** The controls of a type below a control, in order. */
    public static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** The button with this text below a control. */
    public static Button button(Control root, String text) {
        for (Button b : find(root, Button.class)) {
            if (b.getText().equals(text)) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Checks or selects a button, as a click does. */
    public static void click(Control root, String text) {
        Button b = button(root, text);
        if ((b.getStyle() & SWT.RADIO) != 0) {
            for (Control sibling : b.getParent().getChildren()) {
                if (sibling instanceof Button) {
                    ((Button) sibling).setSelection(false);
                }
            }
        }
        b.setSelection((b.getStyle() & SWT.RADIO) != 0 || !b.getSelection());
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** Opens a wizard in a dialog without waiting for it; call on the UI thread. */
    public static WizardDialog openWizard(IWizard wizard) {
        WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    /** Shows a Notes view of the client on a URL, active; call on the UI thread. */
    public static NotesView showNotes(String url) throws Exception {
        NotesView view = (NotesView) page().showView(NotesView.ID, Integer.toString(url.hashCode() & 0xFFFF), IWorkbenchPage.VIEW_ACTIVATE);
        view.setContext(new NotesViewContext(url));
        view.refreshNotesControl();
        return view;
    }

    /** Selects the first row of a Notes view of the client, as a click does; call on the UI thread. */
    public static ISelection selectFirst(NotesView view) {
        Table table = find(view.getSite().getShell(), Table.class).stream()
            .filter(t -> t.isVisible() && t.getItemCount() > 0).findFirst().get();
        table.setSelection(0);
        table.notifyListeners(SWT.Selection, new Event());
        return view.getSite().getSelectionProvider().getSelection();
    }

    /** Waits for the shell with this title, and gives it. */
    public static Shell shell(String title) throws Exception {
        Shell[] found = new Shell[1];
        waitUntil(() -> {
            Display.getDefault().syncExec(() -> {
                for (Shell s : Display.getDefault().getShells()) {
                    if (s.getText().equals(title)) {
                        found[0] = s;
                    }
                }
            });
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("no window " + title);
        }
        return found[0];
    }

    /** The texts of the labels of a dialog, which is then closed. */
    public static List<String> closeDialog(String title) throws Exception {
        Shell shell = shell(title);
        return ui(() -> {
            List<String> texts = new ArrayList<String>();
            for (Label l : find(shell, Label.class)) {
                texts.add(l.getText());
            }
            shell.close();
            return texts;
        });
    }

    /** The attribute of the last element contributed to an extension point. */
    public static String contributed(String point, String attribute) {
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(point);
        return elements.length == 0 ? null : elements[elements.length - 1].getAttribute(attribute);
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Waits up to 10 s for the condition. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Sets the admin policy: createTool, and the providers it allows. */
    public static void policy(boolean createTool, String providerIds) {
        PolicyUtil.getAdminPreferences().putBoolean("createTool", createTool);
        PolicyUtil.getAdminPreferences().put("createToolProviderIDs", providerIds);
    }
}
