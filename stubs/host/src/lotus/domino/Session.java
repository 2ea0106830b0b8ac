/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface Session extends Base {
    Base resolve(String url) throws NotesException;

    DateTime createDateTime(java.util.Date date) throws NotesException;
}
