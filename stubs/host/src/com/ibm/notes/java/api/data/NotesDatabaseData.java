/*
 * Stand-in for the Notes Java UI data API: a database named by server and path, which must exist
 * (on that server, when one is named).
 */
package com.ibm.notes.java.api.data;

import com.ibm.notes.java.api.util.NotesSessionJob;

import lotus.domino.NotesException;
import lotus.domino.local.Database;

public class NotesDatabaseData {
    private final Database database;
    private String replicaId;

    public NotesDatabaseData(String server, String path) throws NotesException {
        database = path == null ? null : NotesSessionJob.createSession().getDatabase(path);
        if (database == null || (server != null && server.length() > 0 && !server.equalsIgnoreCase(database.getServer()))) {
            throw new NotesException("Database not found: " + path);
        }
    }

    public void setReplicaId(String replicaId) {
        this.replicaId = replicaId;
    }

    public Database getDatabase() {
        return database;
    }
}
