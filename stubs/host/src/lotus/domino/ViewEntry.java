/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

import java.util.Vector;

public interface ViewEntry extends Base {
    Vector getColumnValues() throws NotesException;

    String getUniversalID() throws NotesException;
}
