/*
 * Stand-in for the Notes back end: a session over the databases of a Notes data directory, kept as
 * plain XML files (*.nsf) and read on first use. It resolves notes:// URLs to databases, views,
 * forms and documents.
 */
package lotus.domino.local;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.Base;
import lotus.domino.NotesException;

public class Session implements lotus.domino.Session {

    private static final Map<String, Database> LOADED = new HashMap<String, Database>();

    private final File dataDirectory;

    public Session(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    /**
     * recycle does nothing in this stub, unlike Domino, where it frees the back-end session and
     * the objects opened through it.
     */
    public void recycle() {
    }

    /** The database in a file of the data directory, or at an absolute path; null when there is none. */
    public Database getDatabase(String path) throws NotesException {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(dataDirectory, path);
        }
        if (!file.isFile()) {
            return null;
        }
        try {
            String key = file.getCanonicalPath();
            synchronized (LOADED) {
                Database db = LOADED.get(key);
                if (db == null) {
                    String dir = dataDirectory.getCanonicalPath();
                    String relative = key.startsWith(dir + File.separator) ? key.substring(dir.length() + 1) : file.getPath();
                    db = new Database(file, relative);
                    LOADED.put(key, db);
                }
                return db;
            }
        } catch (IOException e) {
            throw new NotesException(e.getMessage());
        }
    }

    private List<Database> allDatabases(File dir, List<Database> found) throws NotesException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    allDatabases(f, found);
                } else if (f.getName().toLowerCase().endsWith(".nsf")) {
                    found.add(getDatabase(f.getPath()));
                }
            }
        }
        return found;
    }

    /** A database by replica id or by file path. */
    public Database findDatabase(String key) throws NotesException {
        for (Database db : allDatabases(dataDirectory, new ArrayList<Database>())) {
            if (db.getReplicaID().equalsIgnoreCase(key) || db.getFilePath().replace('\\', '/').equalsIgnoreCase(key)) {
                return db;
            }
        }
        return getDatabase(key);
    }

    public Base resolve(String url) throws NotesException {
        if (url == null || !url.toLowerCase().startsWith("notes://")) {
            throw new NotesException("Not a Notes URL: " + url);
        }
        String rest = url.substring("notes://".length());
        String query = "";
        int q = rest.indexOf('?');
        if (q != -1) {
            query = rest.substring(q + 1).toLowerCase();
            rest = rest.substring(0, q);
        }
        List<String> segments = new ArrayList<String>();
        String[] parts = rest.split("/");
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                segments.add(URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
            }
        }
        if (segments.isEmpty()) {
            throw new NotesException("No database in " + url);
        }
        Database db = findDatabase(segments.get(0));
        if (db == null) {
            throw new NotesException("Database not found: " + segments.get(0));
        }
        Base found = db;
        if (segments.size() == 2) {
            String name = segments.get(1);
            found = query.startsWith("openform") ? db.getForm(name) : null;
            if (found == null) {
                found = db.getView(name);
            }
            if (found == null) {
                found = db.getDocumentByUNID(name);
            }
            if (found == null) {
                found = db.getForm(name);
            }
        } else if (segments.size() > 2) {
            found = db.getDocumentByUNID(segments.get(2));
        }
        if (found == null) {
            throw new NotesException("Nothing found at " + url);
        }
        return found;
    }

    /**
     * Only the Date form exists in this stub; Domino's Session also offers createDateTime for a
     * String or a Calendar.
     */
    public lotus.domino.DateTime createDateTime(java.util.Date date) {
        return new DateTime(date);
    }
}
