/* Stand-in for the client's XPages browser wrapper: shows a page plainly and names the view after it. */
package com.ibm.xsp.rcp;

import org.eclipse.swt.widgets.Composite;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.xsp.rcp.moz.XspXulRunnerBrowser;

public class XspBrowserWrapper {
    private final String url;
    private final XspXulRunnerBrowser browser;
    private boolean canOpenInDesigner = true;

    public XspBrowserWrapper(XspViewPart part, Composite parent, String url, String title, ComponentData data) {
        this.url = url;
        browser = new XspXulRunnerBrowser(parent, url);
        part.setViewPartName(title != null ? title : url == null ? "" : url);
    }

    public String getUrl() {
        return url;
    }

    public XspXulRunnerBrowser getWebBrowser() {
        return browser;
    }

    public void setCanOpenInDesigner(boolean canOpenInDesigner) {
        this.canOpenInDesigner = canOpenInDesigner;
    }
}
