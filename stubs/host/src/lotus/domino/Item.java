/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

public interface Item extends Base {
    int RICHTEXT = 1;
    int NUMBERS = 768;
    int DATETIMES = 1024;
    int NAMES = 1074;
    int READERS = 1075;
    int AUTHORS = 1076;
    int TEXT = 1280;

    String getName() throws NotesException;

    String getText() throws NotesException;

    int getType() throws NotesException;

    Item copyItemToDocument(Document doc) throws NotesException;
}
