/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface Base {
    void recycle() throws NotesException;
}
