/*
 * Stand-in for the client's XPages browser: fetches the page at its URL and shows its source in a
 * read-only text; getDocument gives the page as an HTMLDocument.
 */
package com.ibm.xsp.rcp.moz;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.html.HTMLDocument;

import com.ibm.rcp.toolbox.internal.util.BrowserHelper;

public class XspXulRunnerBrowser {
    private final String url;
    private final Text text;

    public XspXulRunnerBrowser(Composite parent, String url) {
        this.url = url;
        text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        text.setText(getSource());
    }

    private String getSource() {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public HTMLDocument getDocument() {
        return BrowserHelper.parse(url, getSource());
    }

    public void setFocus() {
        text.setFocus();
    }
}
