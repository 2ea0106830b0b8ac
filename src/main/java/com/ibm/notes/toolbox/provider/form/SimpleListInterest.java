/*
 * Collects the details of the form behind a selected Notes document for the INotesFormInterest
 * contract. setPart finds the selected document's URL and asks ViewReader for its form values.
 * Results come back through the fch callback, which stores the item map, the completion flag and
 * the form metadata, and schedules a UI job to show the form name. Getters return null or empty
 * values until those callbacks arrive, and getProperties turns the checked table entries into
 * property names.
 */
package com.ibm.notes.toolbox.provider.form;

import com.ibm.notes.toolbox.provider.form.viewreader.FormCallbackHandler;
import com.ibm.notes.toolbox.provider.form.viewreader.Util;
import com.ibm.notes.toolbox.provider.form.viewreader.ViewReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

public class SimpleListInterest implements INotesFormInterest{
		
		private String docUrl;
		private String server;
		private String db;
		private String dbPath;
		private String formName;
		private String replicaID;
		private String componentName;
		private CheckboxTableViewer ctv;
		private Text componentText;
		private boolean isPageComplete = false;
		private boolean fetchItemsComplete = false;
		private Map itemMap = new HashMap();



		public Properties getProperties() {
			
			// Each checked String element becomes a key with an empty value; other element types
			// are ignored. Without a viewer nothing is checked.
			Object[] objs = getCBTableViewer() == null ? new Object[0] : getCBTableViewer().getCheckedElements();
			
			Properties properties = new Properties();
			
			for (int i = 0; i< objs.length ; i++) {
				if ( objs[i] instanceof String ) {
					properties.setProperty((String)objs[i], "");
				} 
			}
			return properties;
		}
		
		public void setPart (IWorkbenchPart part) {

		
			if ( part == null ) {
				// With no part the selected document is looked up without one. Either way docUrl
				// is replaced before the request.
				docUrl = Util.getSelectedDocUrl();
			}
			else {
				docUrl = Util.getSelectedDocUrl(part);
			}
			// The answers come back through fch rather than as a return value; fetchItemsComplete
			// reports the completion flag fch receives.
			ViewReader.requestFormValues(docUrl, fch);
						
		}
		
		/**
		 * Instance field initializers run when the object is built, so fch is ready before setPart
		 * even though it is declared below it.
		 */
		private FormCallbackHandler fch = new FormCallbackHandler() {
			@Override
            public synchronized void setItemMap(Map itemMap) {
				SimpleListInterest.this.itemMap = itemMap;
			}

			@Override
            public void setFactoryItemsComplete(boolean factoryItemsComplete) {
				// Passes the fetch state on so fetchItemsComplete reports it.
				setFetchItemComplete(factoryItemsComplete);
            }

			@Override
            public void setFieldNames(List<String> fieldNames) {

				
			}
			
			
			public void setFormMetaData(String formName, String server, String db, String dbPath, String replicaID) {
				SimpleListInterest.this.server = server;
				SimpleListInterest.this.db = db;
				SimpleListInterest.this.dbPath = dbPath;
				SimpleListInterest.this.formName = formName;
				SimpleListInterest.this.replicaID = replicaID;
				// The form name doubles as the component name shown in componentText.
				SimpleListInterest.this.componentName = formName;
				
				// componentText is an SWT widget, which may only be changed on the UI thread, so
				// the update goes through a UIJob. The update is skipped when no text field is
				// set.
				UIJob uiJob = new UIJob("Setting ComponentText") {
					@Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
						if ( componentText != null)
							componentText.setText(componentName);
						return Status.OK_STATUS;
					}
				};
				
				uiJob.schedule();

				
			}
		};
		public Text getComponentText() {
	    	return componentText;
	    }
		
		public CheckboxTableViewer getCBTableViewer() {
	    	return ctv;
	    }

		public boolean isPageComplete() {
			return isPageComplete;
		}

		public String getDocUrl() {
			return docUrl;
		}

		public String getDatabase() {
			return db;
		}

		public String getServer() {
			return server;
		}

		public String getFormName() {
			return formName;
		}

		public String getReplicaID() {
			return replicaID;
		}

		public String getDbPath() {
		    return dbPath;
		}

		public synchronized Map getItemMap() {
			return itemMap;
		}

		public boolean fetchItemsComplete() {
			return fetchItemsComplete;
		}
		
		public void setFetchItemComplete(boolean complete) {
			fetchItemsComplete = complete;
		}
		
}
