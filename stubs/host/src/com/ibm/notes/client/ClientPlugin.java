/*
 * Stand-in for the Notes client's core plug-in: registers the window switcher service under both
 * of its names; the switcher shows a perspective's icon as its window's icon.
 */
package com.ibm.notes.client;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.ibm.rcp.jface.launcher.SwitcherService;

public class ClientPlugin implements BundleActivator {

    public void start(BundleContext context) {
        SwitcherService switcher = new SwitcherService() {
            public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image) {
                window.getShell().setImage(image);
            }
        };
        context.registerService(new String[] { SwitcherService.class.getName(),
            com.ibm.rcp.ui.launcher.SwitcherService.class.getName() }, switcher, null);
    }

    public void stop(BundleContext context) {
    }
}
