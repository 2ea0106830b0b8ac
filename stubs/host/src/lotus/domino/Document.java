/* Stand-in for the Notes back-end API (lotus.domino): called members only. */
package lotus.domino;

import java.util.Vector;

public interface Document extends Base {
    Database getParentDatabase() throws NotesException;

    Vector getItemValue(String name) throws NotesException;

    String getItemValueString(String name) throws NotesException;

    Vector getItems() throws NotesException;

    Item replaceItemValue(String name, Object value) throws NotesException;

    boolean computeWithForm(boolean doDataTypes, boolean raiseError) throws NotesException;

    boolean save() throws NotesException;

    String getURL() throws NotesException;

    Vector getEmbeddedObjects() throws NotesException;
}
