/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

import java.util.Vector;

public interface RichTextItem extends Item {
    Vector getEmbeddedObjects() throws NotesException;
}
