/* Stand-in for the Notes Java UI data API: a form of a database, with the items to compose it with. */
package com.ibm.notes.java.api.data;

import java.util.LinkedHashMap;
import java.util.Map;

import lotus.domino.NotesException;

public class NotesFormData {
    private final NotesDatabaseData database;
    private final String formName;
    private final Map<String, Object> composeItems = new LinkedHashMap<String, Object>();

    public NotesFormData(NotesDatabaseData database, String formName) throws NotesException {
        if (database.getDatabase().getForm(formName) == null) {
            throw new NotesException("Form not found: " + formName);
        }
        this.database = database;
        this.formName = formName;
    }

    public void addComposeItem(String name, Object value) {
        composeItems.put(name, value);
    }

    public NotesDatabaseData getDatabaseData() {
        return database;
    }

    public String getFormName() {
        return formName;
    }

    public Map<String, Object> getComposeItems() {
        return composeItems;
    }
}
