/* Stand-in for the Notes back end: one row of a view, with its column values. */
package lotus.domino.local;

import java.util.Vector;

public class ViewEntry implements lotus.domino.ViewEntry {
    private final Document document;
    private final Vector values;

    ViewEntry(Document document, Vector values) {
        this.document = document;
        this.values = values;
    }

    public Vector getColumnValues() {
        return values;
    }

    public String getUniversalID() {
        return document.getUniversalID();
    }

    public void recycle() {
    }
}
