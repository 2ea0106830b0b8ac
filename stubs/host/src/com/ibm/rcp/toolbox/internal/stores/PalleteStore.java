/*
 * Stand-in for the client's toolbox palette: the widgets by id. A view site belongs to the widget
 * whose id is its secondary id (exact) or starts it, followed by a dot (not exact).
 */
package com.ibm.rcp.toolbox.internal.stores;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IViewSite;

import com.ibm.rcp.toolbox.Widget;

public class PalleteStore {
    private static final PalleteStore INSTANCE = new PalleteStore();
    private final List<Widget> items = new ArrayList<Widget>();

    public static PalleteStore getInstance() {
        return INSTANCE;
    }

    public synchronized void addPalleteItem(Widget widget) {
        items.add(widget);
    }

    public synchronized Widget getPalleteItem(String id) {
        for (Widget w : items) {
            if (w.getID() != null && w.getID().equals(id)) {
                return w;
            }
        }
        return null;
    }

    public synchronized Widget getFromViewSite(IViewSite site, boolean exact) {
        String secondary = site == null ? null : site.getSecondaryId();
        if (secondary == null) {
            return null;
        }
        for (Widget w : items) {
            if (w.getID() != null && (exact ? secondary.equals(w.getID()) : secondary.startsWith(w.getID() + "."))) {
                return w;
            }
        }
        return null;
    }
}
