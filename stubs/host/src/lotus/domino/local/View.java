/*
 * Stand-in for the Notes back end: a view with its columns (title and item); its entries are the
 * documents of its form (all documents when it names none), in database order.
 */
package lotus.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;

public class View implements lotus.domino.View {
    private final Database database;
    private final String name, unid;
    final String form;
    final List<String[]> columns = new ArrayList<String[]>();

    View(Database database, String name, String unid, String form) {
        this.database = database;
        this.name = name;
        this.unid = unid;
        this.form = form;
    }

    public Database getParent() {
        return database;
    }

    public String getName() {
        return name;
    }

    public String getUniversalID() {
        return unid;
    }

    public Vector getColumnNames() {
        Vector<String> names = new Vector<String>();
        for (String[] c : columns) {
            names.add(c[0]);
        }
        return names;
    }

    /** The item names of the columns. */
    public List<String> getColumnItems() {
        List<String> items = new ArrayList<String>();
        for (String[] c : columns) {
            items.add(c[1]);
        }
        return items;
    }

    public ViewEntryCollection getAllEntries() throws NotesException {
        List<ViewEntry> entries = new ArrayList<ViewEntry>();
        synchronized (database) {
            for (Document doc : database.documents) {
                if (form.length() == 0 || form.equalsIgnoreCase(doc.getItemValueString("Form"))) {
                    Vector values = new Vector();
                    for (String[] c : columns) {
                        Item item = doc.getFirstItem(c[1]);
                        // As Notes gives them: a number as Double, a date as DateTime, several as a Vector.
                        values.add(item == null || item.values.isEmpty() ? "" : item.values.size() == 1 ? item.values.get(0) : new Vector(item.values));
                    }
                    entries.add(new ViewEntry(doc, values));
                }
            }
        }
        return new ViewEntryCollection(entries);
    }

    public void recycle() {
    }
}
