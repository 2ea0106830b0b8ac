/* Stand-in for the Notes back end: a form with its fields (name, type and default value). */
package lotus.domino.local;

import java.util.ArrayList;
import java.util.List;

public class Form implements lotus.domino.Form {
    private final Database database;
    private final String name;
    final List<Item> fields = new ArrayList<Item>();

    Form(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Database getParent() {
        return database;
    }

    public void recycle() {
    }
}
