/*
 * Stand-in for the client's browser helpers: a browser selection carries its page (URL and HTML),
 * which is given as an org.w3c.dom.html.HTMLDocument parsed by NekoHTML into Xerces' HTML DOM.
 */
package com.ibm.rcp.toolbox.internal.util;

import java.io.StringReader;

import org.apache.html.dom.HTMLDocumentImpl;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.html.HTMLDocument;
import org.xml.sax.InputSource;

public class BrowserHelper {

    /** The selection of a browser: its page. */
    public static class BrowserSelection extends StructuredSelection {
        private final String url, html;

        public BrowserSelection(String url, String html) {
            super(url);
            this.url = url;
            this.html = html;
        }
    }

    private static class Page extends HTMLDocumentImpl {
        private static final long serialVersionUID = 1L;
        private final String url;

        Page(String url) {
            this.url = url;
        }

        public String getURL() {
            return url;
        }
    }

    public static HTMLDocument parse(String url, String html) {
        try {
            Page page = new Page(url);
            DocumentFragment fragment = page.createDocumentFragment();
            new DOMFragmentParser().parse(new InputSource(new StringReader(html)), fragment);
            page.getBody().appendChild(fragment);
            return page;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isBrowserSelection(ISelection selection) {
        return selection instanceof BrowserSelection;
    }

    public static HTMLDocument getHTMLDocument(ISelection selection) {
        BrowserSelection page = (BrowserSelection) selection;
        return parse(page.url, page.html);
    }

    public static boolean isHTML(HTMLDocument doc) {
        return doc.getDocumentElement() != null && doc.getDocumentElement().getNodeName().equalsIgnoreCase("html");
    }
}
