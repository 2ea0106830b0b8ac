/*
 * Palette item that opens XPages. getInput wraps the title and a preference-substituted URL in an
 * XspInformation, and both the view id and the sidebar view class point to XspViewPart2, with no
 * perspective named.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.xsp.rcp.XspInformation;

import java.util.logging.Level;

public class XPagesPalleteItem extends NotesPalleteItem {

	public XPagesPalleteItem(String aID, String aTitle, String aUrl,
			WidgetProvider aProv, String description) {
		super(aID, aTitle, aUrl, description, aProv);
	}
	

	public XPagesPalleteItem(String anID, WidgetProvider aProv) {
		super(anID, aProv);
	}


    public Object getInput(WidgetPreference[] preferences) {
        XspInformation xi = new XspInformation() ;
        xi.setTitle(getTitle());
        xi.setUrl(getRenderingUrl(preferences));
		return xi;
	}
    
    public String getSidebarViewClass() {
        return XspViewPart2.ID;
    }
	

	@Override
	public String getViewId() {
	    return XspViewPart2.ID;
	}

    @Override
    public String getPerspectiveId() {
        return null;
    }
    
    /**
     * Each preference value containing '<' is overwritten in the caller's array with a localized
     * invalid-term message and logged at WARNING before substitution; for example, a value "<b>"
     * becomes that message text, which is what FragmentUtils then puts into the URL. The array and
     * its values must be non-null.
     */
    protected String getRenderingUrl(WidgetPreference[] preferences) {

        //look for < so we can filter it
        for (int i = 0; i < preferences.length; i++) {
            String value = preferences[i].getValue();

            if (value.contains("<")) {
                String[] args = {preferences[i].getValue()};
                preferences[i].setValue(Messages.getString("XPage.invalid.search.term"));
                Activator.getLogger().log(Level.WARNING, Messages.getString("err.search.xpage", args));
            }
        }
        return FragmentUtils.substituePreferences(getUrl(), preferences);
        
    }


}
