/* Stand-in for the Notes client's current search: the URL, text and image of the search in use. */
package com.ibm.workplace.noteswc.search;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

public class CurrentSearchAction extends NotesSearchAction implements IAdaptable {

    public CurrentSearchAction(String url, String text) {
        super(url, text);
    }

    public String getCurrentURL() {
        return getUrl();
    }

    public <T> T getAdapter(Class<T> adapter) {
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
