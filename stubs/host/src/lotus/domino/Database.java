/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface Database extends Base {
    Form getForm(String name) throws NotesException;

    Document createDocument() throws NotesException;

    String getTitle() throws NotesException;

    String getServer() throws NotesException;

    String getFileName() throws NotesException;

    String getFilePath() throws NotesException;

    String getReplicaID() throws NotesException;
}
