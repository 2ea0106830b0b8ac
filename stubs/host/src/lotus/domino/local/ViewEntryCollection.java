/* Stand-in for the Notes back end: the entries of a view, walked in order. */
package lotus.domino.local;

import java.util.List;

public class ViewEntryCollection implements lotus.domino.ViewEntryCollection {
    private final List<ViewEntry> entries;

    ViewEntryCollection(List<ViewEntry> entries) {
        this.entries = entries;
    }

    public ViewEntry getFirstEntry() {
        return entries.isEmpty() ? null : entries.get(0);
    }

    public ViewEntry getNextEntry(lotus.domino.ViewEntry entry) {
        int next = entries.indexOf(entry) + 1;
        return next > 0 && next < entries.size() ? entries.get(next) : null;
    }

    public void recycle() {
    }
}
