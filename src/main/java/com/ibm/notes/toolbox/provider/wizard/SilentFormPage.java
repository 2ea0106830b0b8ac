/*
 * Wizard page that shows only an empty composite and, each time it becomes visible, loads the
 * currently selected Notes part in a Notes session job. It then copies the form title, document
 * URL, database details and one sorted preference per form field into the builder wizard. After
 * that it jumps straight to the following page. Loading runs through the wizard's progress-monitor
 * runnable, and a failure is recorded in createItemFailed and shown as an error message.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.Activator;
import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.NotesPalleteItem;
import com.ibm.notes.toolbox.provider.form.INotesFormInterest;
import com.ibm.notes.toolbox.provider.form.SimpleListInterest;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class SilentFormPage extends WizardPageWithDeferredFinish{

	
	/**
	 * Holds the loaded part's state; it is filled by setPart in the Notes thread and read
	 * afterwards by the runnable.
	 */
	private INotesFormInterest factory = new SimpleListInterest(); 
	/**
	 * Written inside the runnable and read after run returns to decide the page's outcome.
	 */
	private boolean createItemFailed;
	/**
	 * Stays null until a load has reached the UI job that asks for the next page, so setVisible
	 * only navigates once that step has run.
	 */
	private IWizardPage nextPage;

	/**
	 * Used as the data type for date-time fields instead of a localized message.
	 */
	public static final String DATE_TIME_DATA_TYPE = "Date Time";
	
	public SilentFormPage() {
		super("selection");
		
		setTitle(Messages.getString("NotesTypeSelectionPage.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
	    	// These settings tell later builder pages to show the check-box table and to keep
	    	// display names and hidden preferences fixed.
	    	getBuilderWizard().setPageSetting("showCheckboxTableViewer", true); //$NON-NLS-1$
		getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME, true);
		getBuilderWizard().setPageSetting(WidgetCreatorPage.SAVE_HIDDEN_PREFERENCES, true);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		setControl(composite);		
	}
	@Override
	protected boolean onNext() {
		return true;
	}
	
	/**
	 * Each showing reloads from scratch: the widget data is cleared, the form type is set, and the
	 * data is refilled before the page moves on.
	 */
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			this.setPageComplete(false);
			
			//clean old data 
			getBuilderWizard().getWidgetData().clear();
			getBuilderWizard().setWidgetData(NotesPalleteItem.TYPE, NotesPalleteItem.FORM);
			
			boolean loaded = fillOutFormOnNext();
			IWizardPage previous = this.getPreviousPage();
			if(nextPage != null){
				
				IWizardContainer container = getBuilderWizard().getContainer();
				// The page is marked complete only if the load succeeded, before the container
				// moves on.
				this.setPageComplete(loaded);
				container.showPage(nextPage);
				// Gives the next page this page's own previous page, so Back from it skips over
				// this page.
				nextPage.setPreviousPage(previous);
			}
		}
	}
	@Override
	protected void onShowPage() {}
	
	/**
	 * Returns true when the load succeeded; on failure it also sets an error message and leaves
	 * the page incomplete.
	 */
	protected boolean fillOutFormOnNext() {
		getBuilderWizard().setNeedsProgressMonitor(true);
		getBuilderWizard().run(true, false, new IRunnableWithProgress() {

			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			    
				try {
				    	
					// Reset on every run so an earlier failure does not persist into a later load.
					createItemFailed = false;
					
					monitor.beginTask(Messages.getString("NotesTypeSelectionPage.FillFormExtractingFields"), 10);						 //$NON-NLS-1$
					NotesSessionJob job = new NotesSessionJob( Messages.getString("NotesTypeSelectionPage.FillFormExtractingFields")) { //$NON-NLS-1$

						@Override
						protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
							// A failure in setPart is reported as the job's result, and the load
							// then fails.
							try {
								if ((factory != null)) {
									factory.setPart(getBuilderWizard().getCurentSelectedPart());
									if(monitor.isCanceled())	return Status.CANCEL_STATUS;
								}
							}catch (Exception e) {
								e.printStackTrace();
								return new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e);
							}
							return Status.OK_STATUS;
						}
						
					};						
					
					// load the selected part in the Notes thread and wait for it
					job.schedule();
					// Waits for the Notes-thread job, because every later step reads state that
					// setPart filled in; a non-OK result is rethrown and ends up in the catch
					// below.
					job.join();
					if (!job.getResult().isOK()) {
						throw new CoreException(job.getResult());
					}
					
					monitor.worked(5);
					
					//Form name
					if(factory.getFormName() != null){
					        getBuilderWizard().setWidgetTitle(factory.getFormName());
					}else{
					        getBuilderWizard().setWidgetTitle("");
					}
					
					//URL 
					getBuilderWizard().setUrl(factory.getDocUrl());
					
					monitor.worked(5);
					
					//fillOutFormFields
					int i = 0;
					// Each entry maps a field name to a list whose first element is the field
					// value and whose second element is the item type as text, for example ["abc",
					// "1280"].
					Map allFields = factory
						.getItemMap();
					WidgetPreference[] preferences;
					// The array is sized and filled while holding the map's lock, so the count and
					// the iteration agree.
					synchronized (allFields) {
					    preferences = new WidgetPreference[allFields.size()];
					    Iterator it = allFields
						    .entrySet().iterator();
					    while (it.hasNext()) {
						String type = ""; //$NON-NLS-1$
						Map.Entry pairs = (Map.Entry) it
							.next();
						Object key = pairs.getKey();
						Object rawValue = pairs.getValue();
						ArrayList value = new ArrayList();
						if (rawValue instanceof ArrayList) {
						    value = (ArrayList) rawValue;
						}
						String fieldValue = value.get(0).toString();
						int itemType = Integer.parseInt(value.get(1)
							.toString());
						// The numeric item type selects a localized type label; a type not listed
						// here leaves the data type blank.
						if (itemType == Item.TEXT) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeText"); //$NON-NLS-1$
						} else if (itemType == Item.NUMBERS) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeNumber"); //$NON-NLS-1$
						} else if (itemType == Item.RICHTEXT) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeRichText"); //$NON-NLS-1$
						} else if (itemType == 1281) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeCheckBox"); //$NON-NLS-1$
						} else if (itemType == 1792) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeAuthor"); //$NON-NLS-1$
						} else if (itemType == Item.DATETIMES) {
						    type = DATE_TIME_DATA_TYPE; 
						}else if (itemType == Item.NAMES) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeName"); //$NON-NLS-1$
						} else if (itemType == Item.AUTHORS) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeAuthor"); //$NON-NLS-1$
						} else if (itemType == Item.READERS) {
						    type = Messages
							    .getString("NotesTypeSelectionPage.fieldTypeReaders"); //$NON-NLS-1$
						}
						// The field name serves as both the preference name and its display name.
						preferences[i] = new WidgetPreference(key.toString(), key.toString());
						preferences[i].setValue(fieldValue);
						preferences[i].setDataType(type);
						i++;
					    }
					}
					// The sort ignores case, so "amount" comes before "Beta"; null entries sort
					// first.
					Arrays.sort(preferences, new Comparator() {
					    
						public int compare(Object o1, Object o2) {
						    if (o1 == null) 
							 return -1;
						     if (o2 == null)
						      return 1;
							return ((WidgetPreference) o1)
								.getDisplayName().toLowerCase()
								.compareTo(
									((WidgetPreference) o2)
										.getDisplayName()
										.toLowerCase());
						}
					});
					    
					    getBuilderWizard().setPreferences(preferences);
					
					
					//WidgetData
					getBuilderWizard().setWidgetData(NotesPalleteItem.FORM_NAME_KEY,factory.getFormName());
					// Record where the form lives, for the widgets that are created later.
					getBuilderWizard().setWidgetData(NotesPalleteItem.DB_KEY,factory.getDatabase());
					getBuilderWizard().setWidgetData(NotesPalleteItem.DB_PATH,factory.getDbPath());
					getBuilderWizard().setWidgetData(NotesPalleteItem.SERVER_KEY,factory.getServer());
					getBuilderWizard().setWidgetData(NotesPalleteItem.DOC_URL,factory.getDocUrl());	
					getBuilderWizard().setWidgetData(NotesPalleteItem.REPLICA_ID,factory.getReplicaID());		
					
					
					UIJob uijob = new UIJob(Messages.getString("NotesTypeSelectionPage.FillFormExtractingFields")){ //$NON-NLS-1$
						@Override
						public IStatus runInUIThread(IProgressMonitor m) {
							// getNextPage is called through a UI job; join waits so that nextPage
							// is set before the runnable returns to setVisible.
							nextPage = getNextPage();
							return Status.OK_STATUS;
						}
					};
					
					uijob.schedule();
					uijob.join();
					
					// finished
					monitor.worked(5);

					monitor.done();
					getBuilderWizard().setNeedsProgressMonitor(false);

				}catch (Exception e) {
					e.printStackTrace();
					// Any exception, including the CoreException from a failed Notes job, is
					// reported only through this flag.
					createItemFailed = true;
					monitor.done();
					getBuilderWizard().setNeedsProgressMonitor(false);
				}
			}
		});		
	
		if (createItemFailed)	{
			setErrorMessage(Messages.getString("NotesTypeSelectionPage.CreateItemFailed")); //$NON-NLS-1$
			this.setPageComplete(false);
			return false;
		}else{
			return true;
		} 
	}

}
