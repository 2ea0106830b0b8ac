/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface DateTime extends Base {
    java.util.Date toJavaDate() throws NotesException;
}
