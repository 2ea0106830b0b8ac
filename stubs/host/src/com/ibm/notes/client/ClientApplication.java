/*
 * Stand-in for the Notes client application: starts the workbench in the Notes perspective with the
 * toolbox provider plug-in, with the Notes data directory named by -Dnotes.data, and opens the
 * first view of the first database there as a view widget.
 */
package com.ibm.notes.client;

import java.io.File;

import lotus.domino.local.Database;
import lotus.domino.local.Session;
import lotus.domino.local.View;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;

public class ClientApplication implements IApplication {
    public static final String PERSPECTIVE = "com.ibm.notes.toolbox.provider.NotesPerspective";

    public Object start(IApplicationContext context) throws Exception {
        String data = System.getProperty("notes.data");
        if (data != null) {
            new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("Directory", new File(data).getAbsolutePath());
        }
        Display display = PlatformUI.createDisplay();
        try {
            int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                public String getInitialWindowPerspectiveId() {
                    return PERSPECTIVE;
                }

                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                    configurer.setTitle("Notes");
                    configurer.setShowStatusLine(true);
                    return new WorkbenchWindowAdvisor(configurer) {
                    };
                }

                public void postStartup() {
                    started();
                }
            });
            return result(code);
        } finally {
            display.dispose();
        }
    }

    /** Called once the workbench is up. */
    protected void started() {
        try {
            Session session = NotesSessionJob.createSession();
            File[] files = new File(new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").get("Directory", ".")).listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().endsWith(".nsf")) {
                    Database db = session.getDatabase(f.getPath());
                    View view = (View) db.getViews().get(0);
                    String url = "notes://" + db.getServer() + "/" + db.getReplicaID() + "/" + view.getUniversalID() + "?OpenView";
                    ToolViewAction.open((ViewWidget) WidgetWizardRegistry.getInstance()
                        .getProvider("com.ibm.notes.toolbox.provider.NotesViewPalleteProvider")
                        .loadWidget("sample", db.getTitle(), db.getTitle(), url));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Object result(int workbenchCode) {
        return workbenchCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
    }

    public void stop() {
        Display display = PlatformUI.getWorkbench().getDisplay();
        display.syncExec(() -> PlatformUI.getWorkbench().close());
    }
}
