/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public class NotesException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotesException(String message) {
        super(message);
    }
}
