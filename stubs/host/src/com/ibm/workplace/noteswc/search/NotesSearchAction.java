/* Stand-in for the Notes client's search action: a search of a Notes view, shown with a blank icon. */
package com.ibm.workplace.noteswc.search;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class NotesSearchAction extends Action {
    private final String url;

    public NotesSearchAction(String url, String text) {
        super(text);
        this.url = url;
        ImageData blank = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        setImageDescriptor(ImageDescriptor.createFromImageDataProvider(zoom -> blank));
    }

    public String getUrl() {
        return url;
    }
}
