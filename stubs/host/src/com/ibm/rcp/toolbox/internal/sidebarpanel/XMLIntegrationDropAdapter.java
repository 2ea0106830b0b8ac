/* Stand-in for the client's toolbox drop adapter: it receives the extension.xml URLs to install and logs them. */
package com.ibm.rcp.toolbox.internal.sidebarpanel;

import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class XMLIntegrationDropAdapter {

    public static void performDropAction(List urls, boolean install) {
        for (Object url : urls) {
            ILog.of(XMLIntegrationDropAdapter.class).log(new Status(IStatus.INFO, "com.ibm.notes.client", "Install tool: " + url));
        }
    }
}
