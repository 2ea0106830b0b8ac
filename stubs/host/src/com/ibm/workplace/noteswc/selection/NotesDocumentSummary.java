/* Stand-in for the Notes client's selection element: a selected Notes document. */
package com.ibm.workplace.noteswc.selection;

import com.ibm.csi.types.DocumentSummary;

public class NotesDocumentSummary implements DocumentSummary {
    private final String url;

    public NotesDocumentSummary(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
