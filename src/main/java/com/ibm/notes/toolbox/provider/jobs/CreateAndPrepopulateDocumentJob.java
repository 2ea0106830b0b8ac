package com.ibm.notes.toolbox.provider.jobs;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.workplace.noteswc.NotesViewContext;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Form;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Creates a document in the database that the url resolves to. It can prefill the document from
 * its form and from a source document, then applies valueMap on top and keeps the new document's
 * URL.
 */
public class CreateAndPrepopulateDocumentJob extends NotesSessionJob {

  private String url;
  private String formName;
  private Map valueMap;
  private boolean defaultPrePopulate;
  private String createdDocumentURL;

  public CreateAndPrepopulateDocumentJob(String url, Map values, boolean prepopulate) {
    super("CreateAndPrepopulateDocumentJob");
    this.url = url;
    this.valueMap = values;
    this.defaultPrePopulate = prepopulate;
  }

  public CreateAndPrepopulateDocumentJob(String url, String formName, Map values, boolean prepopulate) {
    super("CreateAndPrepopulateDocumentJob");
    this.url = url;
    this.formName = formName;
    this.valueMap = values;
    this.defaultPrePopulate = prepopulate;
  }
  
  protected IStatus runInNotesThread(Session notesSession, IProgressMonitor monitor) throws NotesException {
  		// The url may resolve to a Database, View, Form or Document. Each branch derives the
  		// parent database and the form. For Database and View, a form is found only when formName
  		// was given.
  		Base currentBase = notesSession.resolve(url);
  		Database parentDatabase = null;
  		Form form = null;
  		Document currentDocument = null;
  		Document newDocument = null;
  		
  		try {
			if (currentBase instanceof Database){
	  		parentDatabase = (Database) currentBase;
        	if (formName != null){
        		form = parentDatabase.getForm(formName);	
        	}	 
			}
			else if (currentBase instanceof View){
				parentDatabase = ((View)currentBase).getParent();
				if (formName != null){
	        form = parentDatabase.getForm(formName);	
				}
			}
			else if (currentBase instanceof Form){
				form = (Form)currentBase;
				parentDatabase = form.getParent();
			}
			else if (currentBase instanceof Document){
				currentDocument = (Document)currentBase;
				parentDatabase = currentDocument.getParentDatabase();
				// A source document takes its form from its own "Form" item, and it is the only
				// case where items are copied. Without that item no form is found.
				form = parentDatabase.getForm(currentDocument.getItemValueString("Form"));
			}
			
			// Nothing is created without a form, yet the job still returns OK and
			// createdDocumentURL stays null.
			if (form != null && parentDatabase != null){
				//Create empty doc here
				newDocument = parentDatabase.createDocument();
				newDocument.replaceItemValue("Form", form.getName());
				
				if (defaultPrePopulate) {
					//First run compute with form on the new document
					newDocument.computeWithForm(true, false);
					
					//now copy items from document over if we started with on
					if (currentDocument != null){		
						Vector currentItems = currentDocument.getItems();
						for (Iterator iter = currentItems.iterator(); iter.hasNext();) {
							Item item = (Item) iter.next();
							String itemName = item.getName();
							// Items named with a leading "$" and the Author, DocAuthor and Authors
							// items are not copied to the new document.
							if (!itemName.startsWith("$") &&
									!itemName.equals("Author") &&
									!itemName.equals("DocAuthor") &&
									!itemName.equals("Authors")){
								//copy the item to the new doc
								item.copyItemToDocument(newDocument);
							}
						}
					}
				}
				
				//Now add in the passed in values
				Set<String> keys = valueMap.keySet();
				// Passed values are applied last, so they replace computed or copied items of the
				// same name.
				for (String key : keys) {
					Object value = valueMap.get(key);
					//convert Dates to DateTime calls
					if (value instanceof Date){
						value = notesSession.createDateTime((Date)value);	
					}
					newDocument.replaceItemValue(key, value);
				}
				
				newDocument.save();
				//save the URL for return by getCreatedDocumentURL
				createdDocumentURL = newDocument.getURL();
				setProperty(FragmentInstanceData.INPUT_JOB_RESULT, new NotesViewContext(createdDocumentURL));
			}
  		} finally {
			// Releases the Notes back-end objects obtained in this run, also when it fails.
			if (form != null){
				form.recycle();
			}
			if (newDocument != null){
				newDocument.recycle();
			}
			if (currentDocument != null){
				currentDocument.recycle();
			}
			if (parentDatabase != null){
				parentDatabase.recycle();
			}
  		}
      return Status.OK_STATUS;
  }

	public String getCreatedDocumentURL() {
		return createdDocumentURL;
	}
}
