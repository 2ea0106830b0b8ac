/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface ViewEntryCollection extends Base {
    ViewEntry getFirstEntry() throws NotesException;

    ViewEntry getNextEntry(ViewEntry entry) throws NotesException;
}
