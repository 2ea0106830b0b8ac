/*
 * Installs a toolbox tool from the current selection. A browser selection, or an XPages view
 * reached through an XspInformation element, is scanned for the first link to an extension.xml,
 * which goes straight to the drop adapter. Notes documents are instead handed as URLs to a
 * background Notes job that collects NRPC addresses of attachments whose source is the tool file
 * name and publishes them as a job property; a job listener then installs them or shows an error
 * dialog. selectionChanged keeps the selection that runWithEvent later reads and enables the
 * action only for selections it can handle.
 */
package com.ibm.notes.toolbox.provider.actions;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.Activator;
import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.NotesUtils;
import com.ibm.rcp.toolbox.internal.sidebarpanel.XMLIntegrationDropAdapter;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;
import com.ibm.rcp.toolbox.internal.util.UrlUtils;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.xsp.rcp.XspInformation;
import com.ibm.xsp.rcp.XspViewPart;
import com.ibm.xsp.rcp.moz.XspXulRunnerBrowser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

public class InstallThisToolActionDelegate extends Action 
implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	/**
	 * Set only by selectionChanged and read by runWithEvent.
	 */
	ISelection selection = null;

	@Override
	public void run() {
		// Both run variants end in runWithEvent, which does not use the event.
		run(this);
	}

	@Override
	public void run(IAction action) {
		runWithEvent(action, null);
	}

	public void runWithEvent(IAction action, Event event) {	
		if (BrowserHelper.isBrowserSelection(selection)) {
			installFromBrowser(BrowserHelper.getHTMLDocument(selection));
			return;
		}
		List<String> urls = new ArrayList<String>();
		if (selection instanceof IStructuredSelection) {
			List<?> list = ((IStructuredSelection) selection).toList();
			for (Object obj: list) {
				// The first XspInformation element ends processing. The active part is cast to
				// XspViewPart; any exception is printed and nothing is found.
				if (obj instanceof XspInformation) {
					try {
						XspViewPart part = (XspViewPart) PalleteUtils.getWorkbenchWindow().getActivePage().getActivePart();
						XspXulRunnerBrowser browser = part.getBrowserWrapper().getWebBrowser();
						installFromBrowser(browser.getDocument());
					}
					catch (Exception e) {
						e.printStackTrace();
						cantFindWidget();
					}
					return;
				}
				if (obj instanceof NotesDocumentSummary) {
					urls.add(((NotesDocumentSummary) obj).getUrl());
				}
				// This fallback runs after each element while the list is still empty. Example:
				// for [other, summary S], the active document URL is added after the first element
				// and S's URL after the second, giving two URLs.
				if (urls.size() == 0) {
					String url = NotesUtils.getActiveNotesDocumentURL();
					if (url != null) {
						urls.add(url);
					}
				}
			}
			// urls is never null here; an empty list schedules no job and shows no message.
			if (urls != null && urls.size() != 0) {
				Job getFileNamesJob = new GetAttachmentFileNamesMatchingPatternJob(urls,
						Messages.getString("InstallThisToolActionDelegate.ToolFileName")); //$NON-NLS-1$
				getFileNamesJob.addJobChangeListener(new JobChangeAdapter() {
					@Override
					public void done(IJobChangeEvent event) {
						//check return messages
						if (event.getJob().getResult().getCode() == -1) {
							// Code -1 is the marker runInNotesThread returns for an empty URL; its
							// message is shown as it stands.
							UIJob errorJob = new UIJob(Messages.getString("InstallThisToolActionDelegate.ErrorJobTitle")) { //$NON-NLS-1$
								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									String[] buttonLabels = new String[1];
									buttonLabels[0] = Messages.getString("ok"); //$NON-NLS-1$

									new MessageDialog(
											Display.getDefault().getActiveShell(), 
											Messages.getString("InstallThisToolActionDelegate.ErrorTitle"), //$NON-NLS-1$
											null, 
											event.getJob().getResult().getMessage(), 
											MessageDialog.ERROR, 
											buttonLabels, 
											0).open();
									
									return Status.OK_STATUS;
								}
							};
							errorJob.schedule();
							return;
						}
						
						//check returned objects
						// A missing or empty list of file names ends in the generic "can't find"
						// dialog.
						Object retValue = event.getJob().getProperty(FILENAMES_RETURN_KEY);
						if (retValue != null && retValue instanceof List<?>) {
							List fileNames = (List) retValue;
							if (!fileNames.isEmpty()) {
								XMLIntegrationDropAdapter.performDropAction(fileNames,true);
								return; 
							}
						}

						//error
						cantFindWidget();
					}
				});
				getFileNamesJob.schedule();
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		// Browser selections and an XspInformation first element enable the action; otherwise it
		// needs a Notes document view or a NotesDocumentSummary first element, and a
		// non-structured selection disables it.
		if (selection != null && selection instanceof IStructuredSelection) {
			if (BrowserHelper.isBrowserSelection(selection)) {
				action.setEnabled(true);
			}
			else {
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if (obj instanceof XspInformation) {
					action.setEnabled(true);
					return;
	
				}
				action.setEnabled(NotesUtils.isNotesDocumentView(selection) || (obj != null && obj instanceof NotesDocumentSummary));
			}
		} else {
			action.setEnabled(false);
		}
	}

	// implements a dummy scheduling rule so all our jobs serialize
	static public final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {

		// Any other rule is neither contained nor conflicting, so only jobs holding this rule wait
		// on each other.
		public boolean contains(ISchedulingRule rule) {
			if (SCHEDULING_RULE == rule) 
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (SCHEDULING_RULE == rule)
				return true;
			return false;
		}
	};

	// keys for the properties set during the background job and given to callbacks
	static final QualifiedName FILENAMES_RETURN_KEY = new QualifiedName(
			InstallThisToolActionDelegate.class.getName() +
			Messages.getString("InstallThisToolActionDelegate.id"),  //$NON-NLS-1$
			InstallThisToolActionDelegate.class.getName() + 
			Messages.getString("InstallThisToolActionDelegate.id")); //$NON-NLS-1$

	/*
	 * Background job that collects the attachment URLs of the tool file
	 * from the selected Notes documents.
	 */
	private class GetAttachmentFileNamesMatchingPatternJob extends NotesSessionJob {

		List<String> urls;
		String fileName;
		/**
		 * Set up empty per job and filled across every document; this list is what gets published
		 * under FILENAMES_RETURN_KEY.
		 */
		List<String> fileNames = new ArrayList<String>();

		public GetAttachmentFileNamesMatchingPatternJob(List<String> urls,
				String fileName) {
			super(Messages.getString("InstallThisToolActionDelegate.GetAttachmentFileNamesJobTitle")); //$NON-NLS-1$
			setRule(SCHEDULING_RULE);
			this.urls = urls;
			this.fileName = fileName;
		}

		@Override
		public boolean shouldRun() {
			// Repeats the shouldSchedule check, so a job with null urls or fileName is neither
			// scheduled nor run.
			return shouldSchedule();
		}

		@Override
		public boolean shouldSchedule() {
			if (urls == null || fileName == null) {
				return false;
			}
			return true;
		}

		@Override
		protected IStatus runInNotesThread(Session notesSession,
				IProgressMonitor monitor) throws NotesException {
			if (urls != null && urls.size()>0) {
				for (String url : urls) {
					if (url == null) {
						continue;
					}
					// An empty URL stops the whole loop with OK severity but code -1 and the
					// saveDoc message, which the listener shows as an error; attachments found so
					// far are not installed.
					if (url.length() == 0) {
						return new Status(Status.OK, Activator.PLUGIN_ID,
								-1, Messages
										.getString("InstallThisToolActionDelegate.saveDoc"),
								null); //$NON-NLS-1$
					}
					String docPrefix = getNRPCURLForAttachments(url);
					// A URL that is no URI gives no address for its attachments.
					if (docPrefix == null) {
						continue;
					}
					Base entity = null;
					try {
						// An unresolvable URL is skipped, and the next documents are still read.
						entity = notesSession.resolve(url);
					} catch (NotesException e) {
						// URL could not be resolved: nothing to install from it
						continue;
					}
					if (entity != null && entity instanceof Document) {
						Document doc = (Document) entity;

						@SuppressWarnings("unchecked")
						Vector<EmbeddedObject> eos = doc
						.getEmbeddedObjects();
						if (eos != null) {
							for (EmbeddedObject eo : eos) {
								// Document-level attachments count only when their source equals
								// the tool file name, looked up from the same message key the
								// caller passed as fileName.
								if (eo.getType() == EmbeddedObject.EMBED_ATTACHMENT) {
									if (eo.getSource().equals(
											Messages.getString("InstallThisToolActionDelegate.ToolFileName"))) { //$NON-NLS-1$
										fileNames.add(docPrefix + eo.getName());
									}
								}
							}
						}

						@SuppressWarnings("unchecked")
						Vector<Item> items = doc.getItems();
						if (items != null) {
							Iterator<Item> iter = items.iterator();
							while (iter.hasNext()) {
								Item item = iter.next();
								// Objects embedded in rich text items are matched on source alone,
								// without the attachment type check used above.
								if (item instanceof RichTextItem) {
									@SuppressWarnings("unchecked")
									Vector<EmbeddedObject> itemEmbeddedObjects = ((RichTextItem) item).getEmbeddedObjects();
									Iterator<EmbeddedObject> itemIter = itemEmbeddedObjects.iterator();
									while (itemIter.hasNext()) {
										EmbeddedObject eo = itemIter.next();
										if (eo.getSource().equals(
												Messages.getString("InstallThisToolActionDelegate.ToolFileName"))) { //$NON-NLS-1$
											fileNames.add(docPrefix + eo.getName());
										}
									}
								}
							}
						}

						// The shared list is set after each resolved document, so it ends up
						// holding every match; if no URL resolves to a Document it is never set
						// and the listener shows the can't-find dialog.
						setProperty(FILENAMES_RETURN_KEY, fileNames);
						doc.recycle();
					}
				}
			}
			return Status.OK_STATUS;
		}

		public String getNRPCURLForAttachments(String docUrl){
			try {
				URI uri = new URI(docUrl);
				String path = uri.getPath();
				if (path.length() == 0) {
					return docUrl;
				}
				String temp = path.substring(1);
				String dbPathSign = temp.substring(0, temp.indexOf('/'));
				String dbPathName;
				if (dbPathSign.endsWith(".nsf")) { //$NON-NLS-1$
					dbPathName = dbPathSign.substring(0,dbPathSign.length()-4);
				}
				else {
					dbPathName = dbPathSign;
				}
				String prefix = "__" + dbPathName; //$NON-NLS-1$
				temp = temp.substring(temp.indexOf('/')).substring(1);
				// Only the text from the next '/' on is kept; with no further '/' the remainder
				// itself is used, without a leading slash.
				int index = temp.indexOf('/');
				String folderName = temp;
				if (index != -1){
					folderName = temp.substring(index);
				}
				String host = uri.getHost();
				if (host == null) {
					host = "";
				}
				docUrl = "NRPC://" + host + "/" + prefix + "/0"
				+ folderName + "/$file/";
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}
			return docUrl;
		}

	}


	/**
	 * Nothing is set up or released here: the selection is the only state and it arrives through
	 * selectionChanged.
	 */
	@Override
	public void init(IWorkbenchWindow window) {
		
	}

	@Override
	public void init(IViewPart view) {
		
	}

	@Override
	public void dispose() {
		
	}
	
	
	
	/**
	 * Shows the generic error message; the UIJob puts the dialog on the UI thread whatever thread
	 * this is called from.
	 */
	private void cantFindWidget() {
		UIJob errorJob = new UIJob(Messages.getString("InstallThisToolActionDelegate.ErrorJobTitle")) { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				String[] buttonLabels = new String[1];
				buttonLabels[0] = Messages.getString("ok"); //$NON-NLS-1$

				new MessageDialog(
						Display.getDefault().getActiveShell(), 
						Messages.getString("InstallThisToolActionDelegate.ErrorTitle"), //$NON-NLS-1$
						null, 
						Messages.getString("InstallThisToolActionDelegate.ErrorMessage"), //$NON-NLS-1$
						MessageDialog.ERROR, 
						buttonLabels, 
						0).open();
				
				return Status.OK_STATUS;
			}
		};
		errorJob.schedule();
	}
	
	/**
	 * Only the first anchor whose decoded href contains extension.xml is installed, as a
	 * one-element list; a null document, a non-HTML page or no such link ends in the can't-find
	 * dialog.
	 */
	private void installFromBrowser(HTMLDocument doc) {
		boolean foundManifest = false;
		if (doc != null && BrowserHelper.isHTML(doc)) {
			List<String> list = new ArrayList<String>();
			NodeList nodeList = doc.getElementsByTagName("a"); //$NON-NLS-1$
			for (int i=0;i<nodeList.getLength();i++) {
				Element elem = (Element) nodeList.item(i);
				String attr = elem.getAttribute("href"); //$NON-NLS-1$
				attr = FragmentUtils.urlDecode(attr);
				if (attr.contains("extension.xml")) { //$NON-NLS-1$
					// Relative links are resolved against the page URL
					if (attr.indexOf("://") == -1) {
						String temp = null;
						if (attr.charAt(0) == '/') {
							temp = UrlUtils.getServerURL(doc.getURL());
						} else {
							String curUrl = doc.getURL();
							int index = curUrl.lastIndexOf('/');
							if (index > 0) {
								temp = curUrl.substring(0, index+1);
							}
						}
						if (temp != null) {
							attr = temp + attr;
						}
					}
					list.add(attr);
					XMLIntegrationDropAdapter.performDropAction(list,true);
					foundManifest = true;
					break;
				}
			}
		}
		if(!foundManifest) {
			cantFindWidget();
		}
	}
}
