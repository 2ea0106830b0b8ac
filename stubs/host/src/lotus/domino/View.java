/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

import java.util.Vector;

public interface View extends Base {
    Database getParent() throws NotesException;

    String getName() throws NotesException;

    Vector getColumnNames() throws NotesException;

    ViewEntryCollection getAllEntries() throws NotesException;

    String getUniversalID() throws NotesException;
}
