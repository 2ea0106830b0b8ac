/*
 * Supplies palette items backed by NotesPalleteItem. loadWidget rebuilds an item from its stored
 * id, title, description and URL, while createWidget builds one from an id and copies each
 * Notes-specific property from the map onto it. The bundle id, provider id and title answer the
 * toolbox's identity queries, and a static image registry caches the default thumbnail.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

public class NotesViewPalleteProvider extends WidgetProvider {

    public static final String ID = "com.ibm.notes.toolbox.provider.NotesViewPalleteProvider";


    /**
     * Static, so it is shared by this class and its subclasses; getDefaultWidgetThumbnail creates
     * it the first time it is called.
     */
    private static ImageRegistry imageReg = null;

	@Override
	public Widget loadWidget(String aID, String aTitle, String aDescription,
			String aUrl) {
		// The item constructor takes the URL before the description, the reverse of this method's
		// parameter order.
		return new NotesPalleteItem(aID, aTitle, aUrl, aDescription, this);
	}

	@Override
	public String getBundleId() {
		return Activator.PLUGIN_ID;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getTitle() {
	    return NotesUtils.getTitleBasedOnEnabledNotesProviders();
	}

	/**
	 * The title argument becomes the item's description, and properties must be non-null; a
	 * missing key yields null on the item, and a non-String value under one of these keys throws
	 * ClassCastException at the cast.
	 */
	public Widget createWidget(String id, String title, String button,
			WidgetPreference[] preferences, Map properties) {
		NotesPalleteItem npi = new NotesPalleteItem(id, this);
		npi.setDescription(title);
		npi.setPreferences(preferences);
		npi.setDb((String) properties.get(NotesPalleteItem.DB_KEY));
		npi.setDbPath((String) properties.get(NotesPalleteItem.DB_PATH));
		npi.setServer((String) properties.get(NotesPalleteItem.SERVER_KEY));
		npi.setDocURL((String) properties.get(NotesPalleteItem.DOC_URL));
		npi.setFormName((String) properties.get(NotesPalleteItem.FORM_NAME_KEY));
		npi.setReplicaID((String) properties.get(NotesPalleteItem.REPLICA_ID));
		npi.setType((String) properties.get(NotesPalleteItem.TYPE));
		
		return npi;
	}
	
    public ImageDescriptor getDefaultWidgetThumbnail() {
        if (imageReg == null) {
            imageReg = new ImageRegistry();
            ImageDescriptor dc = Activator.imageDescriptorFromPlugin(getBundleId(), "icons/notes32b32p.png");
            imageReg.put("toolIcon", dc);
        }
        
        return imageReg.getDescriptor("toolIcon");
    }
}
