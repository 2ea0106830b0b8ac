/*
 * Stand-in for the Notes client's view context: what a Notes view shows. Its URL is
 * notes://server/database/view/document; level 1 of the search URLs is the view, when the URL
 * names one and no document.
 */
package com.ibm.workplace.noteswc;

import java.util.HashMap;
import java.util.Map;

public class NotesViewContext {
    private String url;
    private String title;
    private final Map<Integer, String> titles = new HashMap<Integer, String>();
    private int notesInternal;

    public NotesViewContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle(int level) {
        return titles.get(level);
    }

    public void setTitle(int level, String title) {
        titles.put(level, title);
    }

    public int getNotesInternal() {
        return notesInternal;
    }

    public void setNotesInternal(int notesInternal) {
        this.notesInternal = notesInternal;
    }

    private String[] segments() {
        if (url == null || !url.toLowerCase().startsWith("notes://")) {
            return new String[0];
        }
        String rest = url.substring("notes://".length());
        int q = rest.indexOf('?');
        return (q == -1 ? rest : rest.substring(0, q)).split("/");
    }

    /** 3 for a Notes database, 0 for anything else. */
    public int getPrimaryLocation() {
        return segments().length >= 2 ? 3 : 0;
    }

    public String getReplicaID() {
        String[] s = segments();
        return s.length >= 2 ? s[1] : null;
    }

    public String getSearchUrl(int level) {
        String[] s = segments();
        if (level == 1 && s.length == 3 && !s[2].equals("0")) {
            return "notes://" + s[0] + "/" + s[1] + "/" + s[2];
        }
        return null;
    }
}
