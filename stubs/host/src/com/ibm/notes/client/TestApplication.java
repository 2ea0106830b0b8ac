/*
 * Stand-in for the Notes client, test mode: starts the same workbench and, once it is up, runs the
 * JUnit tests that the plug-in's test fragment holds off the UI thread, prints
 * "N passed, N failed", closes the workbench and returns 1 on any failure.
 */
package com.ibm.notes.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

public class TestApplication extends ClientApplication {
    private volatile int failed = -1;

    protected void started() {
        Thread runner = new Thread(() -> {
            try {
                Bundle plugin = Platform.getBundle("com.ibm.notes.toolbox.provider");
                List<Class<?>> classes = new ArrayList<Class<?>>();
                Enumeration<URL> entries = plugin.findEntries("/", "*Test.class", true);
                while (entries != null && entries.hasMoreElements()) {
                    String path = entries.nextElement().getPath();
                    classes.add(plugin.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
                }
                Result result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
                for (Failure f : result.getFailures()) {
                    System.out.println("FAILED " + f.getTestHeader() + ": " + f.getTrace());
                }
                int passed = result.getRunCount() - result.getFailureCount();
                System.out.println(passed + " passed, " + result.getFailureCount() + " failed");
                failed = result.getRunCount() == 0 ? 1 : result.getFailureCount();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
            }
        }, "tests");
        runner.start();
    }

    protected Object result(int workbenchCode) {
        return failed == 0 ? 0 : 1;
    }
}
