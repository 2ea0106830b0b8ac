/* Stand-in for the Notes back end: an item of a document, with its Notes type and values. */
package lotus.domino.local;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Item implements lotus.domino.Item {
    final Document document;
    private final String name;
    private final int type;
    final Vector values;
    final List<EmbeddedObject> attachments = new ArrayList<EmbeddedObject>();

    Item(Document document, String name, int type, Vector values) {
        this.document = document;
        this.name = name;
        this.type = type;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** The values as text, separated by ";". */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            if (text.length() > 0) {
                text.append(';');
            }
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                text.append(((Double) value).longValue());
            } else {
                text.append(value);
            }
        }
        return text.toString();
    }

    public Item copyItemToDocument(lotus.domino.Document doc) {
        Document target = (Document) doc;
        Item copy = type == RICHTEXT ? new RichTextItem(target, name, new Vector(values)) : new Item(target, name, type, new Vector(values));
        copy.attachments.addAll(attachments);
        target.put(copy);
        return copy;
    }

    /**
     * recycle does nothing in this stub, unlike Domino, where it frees the back-end object behind
     * the item.
     */
    public void recycle() {
    }
}
