/*
 * Checks that the plug-in's bundle is active once a class has been loaded through it, and that its
 * activator holds the client's switcher service, the same object under both service names. It then
 * walks every extension the bundle contributes and asserts that each class attribute loads,
 * expecting sixteen in all. The walk recurses into child configuration elements, so nested class
 * attributes are counted as well.
 */
package com.ibm.notes.toolbox.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plug-in starts in the client, finds the client's switcher service, and every class that
 * its plugin.xml names loads.
 */
public class ActivatorTest {

    @Test
    public void startsWithSwitcherServiceAndLoadsItsClasses() throws Exception {
        Bundle bundle = Platform.getBundle(Activator.PLUGIN_ID);
        // Loading a class through the bundle comes before the state check, so the bundle can
        // activate before its state is read.
        bundle.loadClass(NotesView2.class.getName());
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertSame(bundle, Activator.getDefault().getBundle());

        BundleContext context = bundle.getBundleContext();
        // One service object is looked up under two interface names, and both lookups must give
        // the instance the activator holds.
        Object service = context.getService(context.getServiceReference("com.ibm.rcp.jface.launcher.SwitcherService"));
        assertSame(service, Activator.getDefault().getSwitcherService());
        assertSame(service, context.getService(context.getServiceReference("com.ibm.rcp.ui.launcher.SwitcherService")));

        int classes = 0;
        for (IExtension extension : Platform.getExtensionRegistry().getExtensions(Activator.PLUGIN_ID)) {
            classes += loadClasses(bundle, extension.getConfigurationElements());
        }
        assertEquals(16, classes);
    }

    /**
     * Counts elements with a class attribute at every depth and asserts that each one loads.
     * Elements without the attribute still have their children searched.
     */
    private static int loadClasses(Bundle bundle, IConfigurationElement[] elements) throws Exception {
        int count = 0;
        for (IConfigurationElement e : elements) {
            if (e.getAttribute("class") != null) {
                assertNotNull(bundle.loadClass(e.getAttribute("class")));
                count++;
            }
            count += loadClasses(bundle, e.getChildren());
        }
        return count;
    }
}
