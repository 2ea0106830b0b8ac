/* Stand-in for the Notes back end: an attachment, with its name, source file name and type. */
package lotus.domino.local;

public class EmbeddedObject implements lotus.domino.EmbeddedObject {
    private final String name, source;
    private final int type;

    EmbeddedObject(String name, String source, int type) {
        this.name = name;
        this.source = source;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public void recycle() {
    }
}
