/*
 * Creates a new Notes document on a form and fills it from a map. run first finds the widget, from
 * the constructor or by the action id, then reads the form location from the map's "data.input"
 * entry. It picks the server and file path: mail settings for the local replica ID, or the local
 * data directory when no server is given. From these it builds NotesDatabaseData and
 * NotesFormData. Each "data.preferences" entry becomes a compose item, parsed through DateParser
 * when the widget marks it "Date Time", before NotesUIWorkspace composes the document. A
 * NotesException while opening shows an error dialog and status line text through a UI job.
 */
package com.ibm.notes.toolbox.provider.form;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesFormData;
import com.ibm.notes.java.ui.NotesUIWorkspace;
import com.ibm.notes.toolbox.provider.Activator;
import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * Composes a new Notes document on a form, prefilled from its map. The map must be set through
 * setMap or selectionChanged before run.
 */
public class NotesExecution implements IActionDelegate {

	// Local replica ID
	private static final Object LOCAL_REP_ID = "0000000000000E00";
	
	private static final String MAIL_SERVER = "MailServer";

	private static final String MAIL_FILE = "MailFile";
	
	/**
	 * Managed-settings node that supplies MAIL_SERVER, MAIL_FILE and DIRECTORY to run.
	 */
	private static final String NOTES_INI_PREFS = "com.ibm.notes.desktopsets";
	
	/**
	 * Prefixes stripped from the stored mail server name in run.
	 */
	private static final String SERVER_OU = "OU=";

	private static final String SERVER_CN = "CN=";

	private static final String SERVER_O = "O=";

	private static final String DIRECTORY = "Directory";

	/**
	 * Exact keys matched in the "data.input" map; keys that match none of them are ignored.
	 */
	private static String SERVER = "server";
	private static String FORMNAME = "form_name";
	private static String DATABASE = "database";
	private static String DB_PATH = "DB_PATH";
	private static String DOC_URL = "doc_url";
	private static String REPLICA_ID = "REPLICA_ID";

	/**
	 * These fields belong to this instance, so a key absent from "data.input" stays unset rather
	 * than keeping another widget's value.
	 */
	private Map map = null;
	private Map formMap = null;
	private String server;
	private String dbKey;
	private String dbPath;
	private String formName;
	private String docURL;
	private String replicaID;
	
	/**
	 * Supplies each preference's data type for the Date Time check. It comes from the constructor
	 * or is found in run from the action id.
	 */
	private Widget widget;

	public NotesExecution() {
		super();
	}
	
	public NotesExecution(Widget widget) {
		super();
		this.widget = widget;
		
	}
	
	
	/*
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		
		if (widget == null && action != null) {
			String name = action.getId().substring( 27 );  // strip the fixed action id prefix
			// What follows the prefix, up to the first ".", names the palette item: a remainder of
			// "tool.run" gives "tool", and one with no "." is used whole.
			int pos = name.indexOf(".");
			if ( pos != -1 ) {
				name = name.substring( 0, pos );
			}
			widget = PalleteStore.getInstance().getPalleteItem( name );
		}
		
		
		// Without a map nothing is composed. "data.input" must be present; "data.preferences" may
		// be missing.
		if (map == null) {
			return;
		}
		formMap = (Map) map.get("data.input");
		Properties prefs = (Properties)map.get("data.preferences");

		
		Set keys = formMap.entrySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			Map.Entry me = (Map.Entry) iterator.next();
			Object key = me.getKey();
			Object value = me.getValue();
			if (key.equals(SERVER)) {
				server = value.toString();
			} else if (key.equals(DATABASE)) {
				dbKey = value.toString();
			} else if (key.equals(FORMNAME)) {
				formName = value.toString();
			} else if (key.equals(DOC_URL)) {
				docURL = value.toString();
			}
			else if (key.equals(REPLICA_ID)) {
				replicaID = value.toString();
			}
			else if (key.equals(DB_PATH)) {
				dbPath = value.toString();
			}
			
		}
		
		// If we have a non empty replica id and that replica id is the local replica id (0000000000000E00)
        //Then considering it as local replica. Get mail file path and server from prefs(server preferences).
        //Otherwise, without a server, look for the database in the local data directory.
        String filePath = dbPath;
        // When neither branch applies, that is a named server and no local replica ID, filePath
        // stays dbPath as given.
        if(replicaID != null && replicaID.length() > 0 && replicaID.equals(LOCAL_REP_ID)){
               IEclipsePreferences notesIniStore = new ManagedSettingsScope().getNode( NOTES_INI_PREFS );
               // The stored mail server wins; the server from the map is kept only when the
               // setting is absent.
               server =  notesIniStore.get(MAIL_SERVER, server);
               // Strips the attribute prefixes but keeps the separators, so "CN=Srv/OU=East/O=Org"
               // becomes "Srv/East/Org".
               server = server.replaceAll(SERVER_OU, "");
               server = server.replaceAll(SERVER_O, "");
               server = server.replaceAll(SERVER_CN, "");
               
               // MailFile replaces the path, falling back to dbPath when that setting is absent.
               filePath = notesIniStore.get(MAIL_FILE, dbPath);
         
        }else if(server == null || server.equals("")){
        	IEclipsePreferences notesIniStore = new ManagedSettingsScope().getNode( NOTES_INI_PREFS );
            // With no server, the candidate file is the data directory plus dbKey. With "/" as
            // separator, a directory "/data" and a key "x.nsf" give "/data/x.nsf". An absent
            // setting gives just the separator and the key.
            String dir = notesIniStore.get(DIRECTORY, ""); //$NON-NLS-1$
            StringBuffer sb = new StringBuffer(dir);
            sb.append(File.separator).append(dbKey);
            File f = new File(sb.toString());
            boolean exists = f.exists();
            // dbPath is used only when it is set, the candidate file does not exist and dbPath is
            // a different path. Otherwise the candidate is used, even when it does not exist.
            if(dbPath != null && !exists && !dbPath.equals(sb.toString())){
                filePath = dbPath;
            }else{
                filePath = sb.toString();
            }
  
        }
		
		NotesUIWorkspace ws = new NotesUIWorkspace();
		
		
		NotesFormData formData = null;
		NotesDatabaseData databaseData = null;
		
		// On NotesException formData stays null and nothing is composed; the message is shown.
		try {
			// The replica ID, when present, is set in addition to the server and path.
			databaseData = new NotesDatabaseData(server, filePath);
			if ( (replicaID != null) && (replicaID.length() > 0) ) 
			{
				databaseData.setReplicaId(replicaID);
			}
			formData = new NotesFormData(databaseData, formName);
		} catch (NotesException e) {
			e.printStackTrace();
			// setStatusText defers the dialog to a UIJob, which runs on the UI thread whatever
			// thread calls run.
			setStatusText(e.getMessage());
		}

		if ( formData != null ) {

			// Without "data.preferences" the document is composed with no prefilled items.
			if ( prefs != null ) {
				Set propertyKeys = prefs.entrySet();
				for (Iterator iterator = propertyKeys.iterator(); iterator
						.hasNext();) {
					Map.Entry me = (Map.Entry) iterator.next();
					Object key = me.getKey();
					Object value = me.getValue();
					// Date conversion needs the widget's preference metadata; with no widget every
					// value goes in unchanged.
					if (widget != null ) {
						WidgetPreference pref = widget.getPreference(key.toString());
						if ( pref != null && pref.getDataType() != null && pref.getDataType().equals("Date Time")) {
		
							try {
								// A string that no pattern matches gives a null Date, which is
								// added as is. Only an exception, such as a value that is not a
								// String, takes the fallback below.
								Date d = DateParser.parseDate((String)value);
								formData.addComposeItem(key.toString(), d);
							} catch (Exception ee) {
								Activator.getLogger().log(Level.WARNING, ee.getMessage(), ee);
								// Set it using the default String type and let Notes attempt to parse it
								formData.addComposeItem(key.toString(), value);
							}
						} else {
							formData.addComposeItem(key.toString(), value);
						}
					} else {
						formData.addComposeItem(key.toString(), value);
					}
				}
			}

			try {
				// Failures while composing are printed to standard error and not shown in the
				// dialog used for NotesException.
				ws.composeDocument(formData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Selections that are not IAdaptable leave the map unset.
		if (selection instanceof IAdaptable) {
			// Replaces the map even when the adapter is null, in which case run returns early.
			map = (Map) ((IAdaptable) selection).getAdapter(Map.class);

		}
	}

	private static void setStatusText(final String text) {
		UIJob uiJob = new UIJob(Messages.getString("InstallThisToolActionDelegate.ErrorJobTitle")) { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The dialog is opened first, then the same text goes to the status line.
				MessageDialog msgDialog  = new MessageDialog(Display.getDefault().getActiveShell(),
						 Messages.getString("NotesExecution.dbNotFound.error.title"), 
						 null, 
						 text, 
						 MessageDialog.ERROR, 
						 new String[] { Messages.getString("ok") },
						 0); //$NON-NLS-1$
				msgDialog.open();
				setStatusTextFromUI(text);
				return Status.OK_STATUS;
			}
			
		};
		uiJob.schedule();
	}
	
	/**
	 * Called from the UI job in setStatusText; null text becomes empty. The status line comes from
	 * the window itself when it is a WorkbenchWindow, otherwise from the action bars of the active
	 * view or editor. When none is found, the message is dropped.
	 */
	private static void setStatusTextFromUI(String text) {
		if (text == null) text = "";
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IStatusLineManager statusMgr = null;
		if (activeWorkbenchWindow instanceof WorkbenchWindow) {
			WorkbenchWindow ww = (WorkbenchWindow)activeWorkbenchWindow;
			statusMgr = ww.getStatusLineManager();
		} else if (activeWorkbenchWindow != null) {
			IWorkbenchPart activePart = activeWorkbenchWindow.getPartService().getActivePart();
			IActionBars bars = null;
			if (activePart instanceof IViewPart) {
				bars = ((IViewPart)activePart).getViewSite().getActionBars();
			} else if (activePart instanceof IEditorPart) {
				bars = ((IEditorPart)activePart).getEditorSite().getActionBars();
			}
			if (bars != null) {
				statusMgr = bars.getStatusLineManager();
			}
		}
		if (statusMgr != null) statusMgr.setMessage(text);
	}
	

	/**
	 * Replaces any map from selectionChanged; run reads whichever was set last.
	 */
	public void setMap(Map map) {
	
		this.map = map;
	}


}
