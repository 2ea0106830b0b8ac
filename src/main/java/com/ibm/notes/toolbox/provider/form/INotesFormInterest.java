/*
 * Contract for a source of Notes form details, after setPart points it at a workbench part: the
 * form's location (server, database, path, replica ID, URL, form name), its items, the chosen
 * properties and completion flags.
 */
package com.ibm.notes.toolbox.provider.form;

import java.util.Map;
import java.util.Properties;

import org.eclipse.ui.IWorkbenchPart;

public interface INotesFormInterest {
		
	public void setPart (IWorkbenchPart part);
	public Properties getProperties();

	public boolean isPageComplete() ;

	public String getDocUrl();

	public String getDatabase();

	public String getServer();

	public String getFormName();
	
	public String getReplicaID();
	
	public String getDbPath();
	
	public Map getItemMap();

	public boolean fetchItemsComplete();

}
