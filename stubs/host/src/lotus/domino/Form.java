/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface Form extends Base {
    String getName() throws NotesException;

    Database getParent() throws NotesException;
}
