/* Stand-in for the Notes back end: a document, its items and its attachments. */
package lotus.domino.local;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import lotus.domino.NotesException;

public class Document implements lotus.domino.Document {
    private final Database database;
    private final String unid;
    final List<Item> items = new ArrayList<Item>();
    final List<EmbeddedObject> attachments = new ArrayList<EmbeddedObject>();

    Document(Database database, String unid) {
        this.database = database;
        this.unid = unid;
    }

    public String getUniversalID() {
        return unid;
    }

    public Database getParentDatabase() {
        return database;
    }

    synchronized Item getFirstItem(String name) {
        for (Item item : items) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    synchronized void put(Item item) {
        Item old = getFirstItem(item.getName());
        if (old != null) {
            items.set(items.indexOf(old), item);
        } else {
            items.add(item);
        }
    }

    public Vector getItemValue(String name) {
        Item item = getFirstItem(name);
        return item == null ? new Vector() : new Vector(item.values);
    }

    public String getItemValueString(String name) {
        Item item = getFirstItem(name);
        return item == null || item.values.isEmpty() ? "" : String.valueOf(item.values.get(0));
    }

    public synchronized Vector getItems() {
        return new Vector(items);
    }

    public Item replaceItemValue(String name, Object value) {
        Vector values = value instanceof Vector ? new Vector((Vector) value) : new Vector();
        if (!(value instanceof Vector)) {
            values.add(value instanceof Date ? new DateTime((Date) value) : value);
        }
        Object first = values.isEmpty() ? "" : values.get(0);
        int type = first instanceof lotus.domino.DateTime ? Item.DATETIMES
            : first instanceof Number ? Item.NUMBERS : Item.TEXT;
        Item old = getFirstItem(name);
        if (old != null && old.getType() != Item.RICHTEXT && first instanceof String
                && (old.getType() == Item.NAMES || old.getType() == Item.READERS || old.getType() == Item.AUTHORS)) {
            type = old.getType();
        }
        Item item = new Item(this, name, type, values);
        put(item);
        return item;
    }

    /** Fills the fields of the document's form that it doesn't have yet with their defaults. */
    public boolean computeWithForm(boolean doDataTypes, boolean raiseError) {
        // Ignores both arguments and runs no form formulas or validation, unlike Domino's
        // computeWithForm, which computes the form's formulas and, with raiseError, throws when
        // validation fails.
        Form form = database.getForm(getItemValueString("Form"));
        if (form == null) {
            return false;
        }
        for (Item field : form.fields) {
            if (getFirstItem(field.getName()) == null) {
                field.copyItemToDocument(this);
            }
        }
        return true;
    }

    public boolean save() throws NotesException {
        database.save(this);
        return true;
    }

    public String getURL() {
        return "notes://" + database.getServer() + "/" + database.getReplicaID() + "/0/" + unid + "?OpenDocument";
    }

    public Vector getEmbeddedObjects() {
        return new Vector(attachments);
    }

    /**
     * Frees nothing here, whereas Domino's recycle releases the back-end document.
     */
    public void recycle() {
    }
}
