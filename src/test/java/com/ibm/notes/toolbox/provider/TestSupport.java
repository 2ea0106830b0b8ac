package com.ibm.notes.toolbox.provider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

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
