package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.jface.launcher.SwitcherService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.ShelfPageAction;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesViewPart;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;

/**
 * Notes view part for toolbox items. It restores its context from the shelf input, saved
 * preferences, the palette store or the memento, and loads a custom tab icon in the background.
 */
public class NotesView2 extends NotesViewPart {
	public static final String ID = "com.ibm.notes.toolbox.provider.NotesView2" ; //$NON-NLS-1$
	
	private int IMAGE_SIZE = 16 ; 
	
	/**
	 * Static, so one registry is shared by all instances; it is created lazily on first use.
	 */
	private static ImageRegistry imageReg ;
	/**
	 * weTriedToSetContext is set whenever getContext finds no context, and weSetContext only once
	 * it assigns one; init uses the pair to decide whether to retry.
	 */
	private boolean weSetContext = false ;
	private boolean weTriedToSetContext = false ;
	private boolean bSetUrl = false ;
	private boolean internalTitleSet = false ;
	private String internalTitle ;

	/**
	 * This is the default icon we instantly show before trying to grab the custom image
	 */
	private Image getNotesIconImage() {
		// The registry and its "titleIcon" descriptor are created once; later calls get the same
		// registry-owned Image back.
		if (imageReg==null) {
			imageReg = new ImageRegistry() ;
			ImageDescriptor imgDescr = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID,
					"icons/notes16.png") ; //$NON-NLS-1$
			imageReg.put("titleIcon", imgDescr) ; //$NON-NLS-1$
		} 
		return imageReg.get("titleIcon") ; //$NON-NLS-1$
	}
	
	//viewImageUrl Holds the icon url if it was saved
	private String viewImageUrl ;
	//itemId holds the id we saved using the Notes Toolbox API
	private String itemId ;
	private IPerspectiveDescriptor perspective ;
	private IWorkbenchWindow window ;
	//the scaled copy shown as title image, disposed once replaced or with the view
	private Image scaledTitleImage ;
	
	/**
	 * Runs on a background job. It returns null on any failure (bad URL, fetch or image load), so
	 * the caller keeps the default icon. The file is fetched through the toolbox file cache keyed
	 * by itemId, and a new Image is created on each success.
	 */
	private Image getNotesCustomImage() {
		try {
			URL urlBase = new URL(viewImageUrl) ;
			URL localFileUrl = Toolbox.getDefault().getFileCache().fetchAndCache(urlBase, itemId) ;
			if (localFileUrl==null) {
				return null ;
			}
			ImageDescriptor imageDesc = ImageDescriptor.createFromURL(localFileUrl) ;
			if (imageDesc==null) {
				return null ;
			}
			return imageDesc.createImage() ;
		} catch (Exception e) {
			return null ;
		}
	}
	
	/**
	 * Sets the default icon right away. If a custom image URL is known, the image is fetched in a
	 * Job and applied in a UIJob. window and perspective are cached first because the UIJob
	 * captures them.
	 */
	protected void setTabIcon() {
		final boolean isSideShelf = isSideShelf() ;
		if (window==null) {
			window = getViewSite().getWorkbenchWindow() ;
		}
		if (perspective==null) {
			IWorkbenchPage page = getViewSite().getPage() ;
			if (page!=null) {
				perspective = page.getPerspective() ;
			}
		}
		// The palette lookup tries true first, then false, in the same order getContext uses.
		if (viewImageUrl==null || viewImageUrl.length()==0) {
			//look up the palette item for this view site
			Widget wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), true) ;
			if (wid==null) {
				wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), false) ;
			}
			if (wid!=null && wid instanceof ViewWidget) {
				viewImageUrl = ((ViewWidget)wid).getViewImageUrl() ;
				itemId = wid.getID() ;
			}
		}
		if (viewImageUrl!=null && viewImageUrl.length()>0) {
			// Fetching runs in a plain Job so file or network access stays off the UI thread; only
			// applying the image runs in the UIJob.
			Job j = new Job("setViewImageJob") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					final Image img = getNotesCustomImage() ;
					if (img==null) {
						return Status.OK_STATUS ;
					}
					( new UIJob("updatePageImage") { //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor monitor) {
							setViewImage(img, isSideShelf, window, perspective) ;
							return Status.OK_STATUS ;
						}
					}).schedule() ;
					return Status.OK_STATUS ;
				}
			} ;
			j.schedule() ;
		}
		NotesViewContext context = getContext() ;
		boolean bThemeIcon = false ;
		if (context!=null) {
			// Themed tab icons are requested only when the primary location is 3.
			bThemeIcon = (context.getPrimaryLocation()==3) ;
		}
		Image titleImg = createTabIcons(bThemeIcon) ;

		Image oldImg = null ;
		
		
		if (context!=null) {
			// The tab count for this replica goes up by one on every call.
			NoteswcPluginUtil.getTabImageItem(context.getReplicaID()).modifyTabCount(1) ;
		}

		// Side shelf returns before the default-icon fallback, so the title image is left
		// unchanged when createTabIcons gives null.
		if (isSideShelf) {
			//for sideshelf we dont want to change the perspective/tab icon. 
			//Instead we only set the title image
			if (titleImg!=null) {
				setTitleImage(titleImg) ;
			}
			return ;
		}
		
		if (titleImg==null) {
			titleImg = getNotesIconImage() ;
		}
		
		setViewImage(titleImg, isSideShelf, window, perspective) ;


	}
	
	/**
	 * The switcher icon changes only with a window, outside the side shelf, outside a "dashboard"
	 * perspective and when navigation is not GROUPED_TAB. The title image is always replaced when
	 * img is non-null.
	 */
	private void setViewImage(final Image img, final boolean isSideShelf, 
				IWorkbenchWindow window, IPerspectiveDescriptor perspective) {
		//we set it to title and update the perspective as needed:
		SwitcherService ss = Activator.getDefault().getSwitcherService() ;
		if (window!=null) {
			//if persp is dashboard */
			boolean isDashboard = perspective.getId().startsWith("dashboard") ; //$NON-NLS-1$
			
			//if grouped tab navigation
			final ManagedSettingsScope mSettingsScope = new ManagedSettingsScope() ;
			String navigationPreference = mSettingsScope.getNode("com.ibm.rcp.ui")
					.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "") ;
			boolean isGroupedTabSet = navigationPreference.equals("GROUPED_TAB") ; 

			if (img!=null && !isSideShelf &&
						!isDashboard && !isGroupedTabSet)  {
				ss.setIcon(window, perspective, img) ;

			}
		}
		if (img!=null) {
			// A new copy is scaled to IMAGE_SIZE, so a 32x32 custom icon becomes 16x16.
			Image scaledImg = new Image(img.getDevice(), img.getImageData().scaledTo(IMAGE_SIZE, IMAGE_SIZE)) ;
			setTitleImage(scaledImg) ;
			if (scaledTitleImage!=null) {
				scaledTitleImage.dispose() ;
			}
			scaledTitleImage = scaledImg ;
		}
	}
	
	/**
	 * The URL goes to the base class on the first call only. The title is applied once, and only
	 * after init or getContext has set internalTitle; the title argument is not used.
	 */
	public void changeTitle(String title) {
		if (!bSetUrl) {
			setNotesView2URL(getContext().getUrl()) ;
			bSetUrl = true ;
		} 
		
		if (internalTitleSet) {
			return ;
		}
		if (internalTitle!=null) {
			internalTitleSet = true ;
			if (!isSideShelf()) {
				SwitcherService ss = Activator.getDefault().getSwitcherService() ;
				//if persp is dashboard */
				boolean isDashboard = 
						getViewSite().getPage().getPerspective().getId().startsWith(
								"dashboard") ; //$NON-NLS-1$
				if (isDashboard) {
					//bind the tab title to the fragment title so we can issue a change
					String secId = getViewSite().getSecondaryId() ;
					if (secId!=null) {
						int pos = secId.lastIndexOf(".") ; //$NON-NLS-1$
						if (pos!=-1) {
							String subStr = secId.substring(0, pos) ;
							pos = subStr.lastIndexOf(".") ; //$NON-NLS-1$
							if (pos!=-1) {
								subStr = subStr.substring(0,pos) ;
								FragmentInstanceData fid = FragmentDataStore.getInstance().getInstanceData(subStr) ;
								if (fid!=null) {
									Widget wid = fid.getItem() ;
									if (wid!=null) {
										internalTitle = wid.getTitle() ;
									}
								}
							}
						}
					}
					setPartName(internalTitle) ;
					if (getContext()!=null) {
						getContext().setTitle(internalTitle);
					}
				} else {
					super.changeTitle(internalTitle);
					if (getContext()!=null) {
						getContext().setTitle(internalTitle);
					}
				}
			}
		}
	}
	
	/**
	 * Small helper function to determine if this is a side shelf or not.
	 * @return true if side shelf
	 */
	private boolean isSideShelf() {
		return ShelfHelper.isShelfPage(this) ;
	}
	

	public void closeSelf() {
		String id = getViewSite().getPage().getPerspective().getId() ;
		boolean isDashboard = id.startsWith(
				"dashboard") ; //$NON-NLS-1$
		// In the side shelf or a dashboard the part is not closed through the base class. Only the
		// Notes control is closed, and only when dirty, so the shelf page stays.
		if (isSideShelf() || isDashboard) {
			//close the page without deleting it from the shelf!
			//but we don't want to do this if there are no changes
			if (isDirty()) {
				if (getNotesControl()!=null) {
					getNotesControl().closeControl() ;
				}
			}
		} else {
			super.closeSelf() ;
		}
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent) ;
		return ;
	}
	
	
	/**
	 * Read the memento and pass the data it to the base class.
	 */
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		// Base init runs first; the context lookups below need the view site.
		super.init(site, memento) ;
		
		if (memento!=null) {
			//copy over the item ID and the viewImageUrl local vars
			itemId = memento.getString("id") ; //$NON-NLS-1$
			viewImageUrl = memento.getString("viewImageUrl") ; //$NON-NLS-1$
		}
		
		// An earlier getContext found nothing; clear the context and look it up again now the site
		// and memento are set, then refresh and skip the rest.
		if (memento!=null && weTriedToSetContext && !weSetContext) {
			//the Framework is regular flow didn't work, so reset it again
			setContext(null) ;
			getContext() ;
			refreshNotesControl() ;
			return ;
		}
		
		NotesViewContext context = getContext() ;
		boolean bRefresh = false ;
		if (memento!=null && context!=null) {
			// A memento processed URL that differs from the context URL replaces it, and the
			// control is refreshed at the end.
			String mementoUrl = _memento.getString("processedUrl"); //$NON-NLS-1$
			String contextUrl = context.getUrl() ;
			
			if ( (mementoUrl!=null) && ( contextUrl==null || (!mementoUrl.equals(contextUrl)) ) ) {
			    changeNotesURL(mementoUrl);
			    setNotesView2URL(mementoUrl);
			    bRefresh = true ;
			}
		}
		
		//see if we have a title and existing title then use that 
		if (context!=null) {
			String tmpTitle = context.getTitle() ;
			if (tmpTitle!=null) {
				internalTitle = tmpTitle ;
			}
		}
		if (bRefresh) {
            refreshNotesControl();
        }
	}
	
	
	/**
	 * When the base class has no context, try in order: shelf input (side shelf only), the
	 * preference saved under the view id by dispose, the palette item's input, then the memento
	 * (not side shelf). The first one found is stored.
	 */
	public NotesViewContext getContext() {
		NotesViewContext ctx = super.getContext() ;
		if (ctx==null) {
			weTriedToSetContext = true ;
			//check if we can restore the context from the upstream
			NotesViewContext upPart = null ;
			if (upPart==null && isSideShelf()) {
				//try if we are a new part, then we can create the context from
				//the shelf 
				//if not new part, then we will delay creation to our init method
				//because we don't who to who.... until the site is set, we don't have a clue
				IViewSite site = getViewSite() ;
				if (site!=null) {
					String strID = site.getId() ;
					// Startup view ids never take the shelf input.
					if ( (strID!=null) && (!strID.contains(".startup.view")) ) {//$NON-NLS-1$
						Object input = ShelfPageAction.getInput() ;
						if (input instanceof NotesViewContext) {
							upPart = (NotesViewContext) input ;
						}
					} 

				}
			}
			if (upPart==null) {
				//check for previous window context
				String strPrefUrl = Activator.getDefault().getPreferenceStore().getString(getViewSite().getId()) ;
				if ( (strPrefUrl!=null) && (strPrefUrl.length()>0) ) {
					NotesViewContext notesViewContext = new NotesViewContext(strPrefUrl) ;
					Widget wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), true) ; 
					if (wid!=null) {
						notesViewContext.setTitle(wid.getTitle()) ;
					} else {
						wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), false) ; 
						if (wid!=null) {
							notesViewContext.setTitle(wid.getTitle()) ;
						}
					}
					upPart = notesViewContext ;
				}
			}
			if (upPart==null) {
				//check for matching view site id in palette store
				Widget wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), true) ;
				if (wid!=null) {
					// Assumes the palette item's input is a NotesViewContext.
					upPart = (NotesViewContext)wid.getInput() ;
				} else {
					wid = PalleteStore.getInstance().getFromViewSite(getViewSite(), false) ;
					if (wid!=null) {
						upPart = (NotesViewContext)wid.getInput() ;
					}
				}
			}
			//check for memento
			if (upPart==null && !isSideShelf()) {
				String mementoUrl = null ;
	            String mementoTitle = null ;
	            if (_memento!=null) {
	                mementoUrl = _memento.getString("processedUrl"); //$NON-NLS-1$
	                mementoTitle = _memento.getString("title"); //$NON-NLS-1$
					internalTitle = mementoTitle ;

	                if (mementoUrl!=null) {
	                    NotesViewContext notesViewContext = new NotesViewContext(mementoUrl) ;
	                    notesViewContext.setTitle(mementoTitle);
	                    upPart = notesViewContext ;
	                }
	            }			
			}
			if (upPart!=null) { 
					if (upPart instanceof NotesViewContext) {
						ctx = upPart ;
						weSetContext  = true ;
						setContext(ctx) ;
					}
			}
		}		
		if (ctx!=null) {
			// A context whose NotesInternal is 0 is set to 997 on every lookup. The wizard
			// contribution offers widget creation only when this value is 0.
			if (ctx.getNotesInternal()==0) {
				ctx.setNotesInternal( 997 ) ;
			}
		}
		return ctx ;
	}
	
	

	
	public boolean isCompApp() {
		return true ;
	}
	
	protected void setNotesView2URL(String strNotesView2URL) {
		super.setNotesView2URL(strNotesView2URL) ;
	}

	
	/**
	 * If the view's contribution was removed, or the bundle is gone, its preference is blanked.
	 * Otherwise the URL is saved under the view id so getContext can restore it.
	 */
	public void dispose() {
		boolean removeFragment = true ;
		
		//we need to see if the feature was removed, and if so, then we need
		//to remove the preferences, otherwise they will be kept for ever and
		//will clutter the dialogs space !
		try {
			removeFragment = FragmentUtils.wasViewRemoved(getViewSite().getId(), Activator.PLUGIN_ID) ;
		} catch (InvalidRegistryObjectException e) {
			//looks like our bundle has been uninstalled
			removeFragment = true ;
		}
		if (removeFragment) {
			//this is a view id that is no longer valid. Remove it
			Activator.getDefault().getPreferenceStore().setValue(getViewSite().getId(), "") ; //$NON-NLS-1$
		} else {
			String viewId = getViewSite().getId() ;
			// The prefix before the first dot names a palette item whose URL wins over the context
			// URL, e.g. "item1.x" uses item "item1". Without either, nothing is saved.
			int nPos = viewId.indexOf(".") ;
			NotesViewContext context = getContext() ;
			String url = context==null ? null : context.getUrl() ;
			if (nPos!=-1) {
				String strId = viewId.substring(0, nPos) ;
				Widget wid = PalleteStore.getInstance().getPalleteItem(strId) ;
				if (wid!=null) {
					url = wid.getUrl() ;
				}
			}
			//save the url in prefs
			if (url!=null) {
				Activator.getDefault().getPreferenceStore().setValue(viewId, url) ;
			}
		}
		super.dispose() ;
		if (scaledTitleImage!=null) {
			scaledTitleImage.dispose() ;
		}
	}
	
}
