/* Stand-in for the Notes back end: a rich text item, which may hold attachments. */
package lotus.domino.local;

import java.util.Vector;

public class RichTextItem extends Item implements lotus.domino.RichTextItem {

    RichTextItem(Document document, String name, Vector values) {
        super(document, name, RICHTEXT, values);
    }

    public Vector getEmbeddedObjects() {
        return new Vector(attachments);
    }
}
