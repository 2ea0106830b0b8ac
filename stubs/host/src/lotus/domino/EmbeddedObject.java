/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface EmbeddedObject extends Base {
    int EMBED_ATTACHMENT = 1454;

    int getType() throws NotesException;

    String getSource() throws NotesException;

    String getName() throws NotesException;
}
