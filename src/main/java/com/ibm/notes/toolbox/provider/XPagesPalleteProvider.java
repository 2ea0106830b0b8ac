/*
 * Narrows the Notes view provider to XPages by reporting its own id and producing
 * XPagesPalleteItem objects from both loading and creating.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;

import java.util.Map;

public class XPagesPalleteProvider extends NotesViewPalleteProvider {

    public static final String ID = "com.ibm.notes.toolbox.provider.XPagesPalleteProvider";
    
    public String getId() {
        return ID;
    }

    @Override
    public Widget loadWidget(String anID, String aTitle, String aDescription, String aUrl ) {
        return new XPagesPalleteItem(anID, aTitle, aUrl, this, aDescription);
    }

    @Override
    public Widget createWidget(String id, String title, String button,
            WidgetPreference[] preferences, Map properties) {
        // Unlike the parent, only the description and preferences are set; the Notes database,
        // server and form entries in the property map are not read.
        XPagesPalleteItem npi = new XPagesPalleteItem(id, this);
        npi.setDescription(title);
        npi.setPreferences(preferences);
        return npi;
    }
    
    

}
