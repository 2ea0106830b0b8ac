/*
 * Stand-in for the client's XPages view: it finds its page through getContext, shows it in its
 * browser wrapper, and its site's selection is the page's XspInformation.
 */
package com.ibm.xsp.rcp;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class XspViewPart extends ViewPart {
    public static final String ID = "com.ibm.xsp.rcp.XspViewPart";

    protected XspBrowserWrapper _xspBrowserWrapper;
    private static String pending;

    /** Opens an XPages view on a page; call on the UI thread. */
    public static XspViewPart open(IWorkbenchPage page, String url, String secondaryId) throws PartInitException {
        pending = url;
        try {
            return (XspViewPart) page.showView(ID, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
        } finally {
            pending = null;
        }
    }

    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        getContext(parent);
        XspInformation info = new XspInformation();
        info.setUrl(_xspBrowserWrapper.getUrl());
        info.setTitle(getPartName());
        final StructuredSelection selection = new StructuredSelection(info);
        getSite().setSelectionProvider(new ISelectionProvider() {
            public void addSelectionChangedListener(ISelectionChangedListener listener) {
            }

            public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            }

            public ISelection getSelection() {
                return selection;
            }

            public void setSelection(ISelection selection) {
            }
        });
        updateImageTabIcon();
    }

    /** Finds the page to show and makes the browser wrapper; the base shows the page it was opened on. */
    protected boolean getContext(Composite parent) {
        _xspBrowserWrapper = new XspBrowserWrapper(this, parent, pending, null, null);
        return false;
    }

    public XspBrowserWrapper getBrowserWrapper() {
        return _xspBrowserWrapper;
    }

    public void updateImageTabIcon() {
    }

    public void setViewPartName(String name) {
        setPartName(name);
    }

    public void setFocus() {
        if (_xspBrowserWrapper != null) {
            _xspBrowserWrapper.getWebBrowser().setFocus();
        }
    }
}
