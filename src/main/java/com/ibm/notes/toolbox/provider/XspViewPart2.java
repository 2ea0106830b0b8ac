/*
 * Hosts an XPages browser in a workbench view and works out which URL and title it shows. The
 * first init call hands the site to the superclass and keeps the memento. getContext then picks
 * the launch URL and title from, in turn, the current tool input, topology component data, the
 * plugin preference store, the palette widget, the dashboard state and that memento, and builds
 * the browser wrapper from them. setState takes a later state, fills title, URL and preferences,
 * and loads the tab icon in a background job. dispose writes the launch URL back to the preference
 * store under the view id, which is where getContext looks for it next time.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.dashboard.BuildDashboardAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.xsp.rcp.XspBrowserWrapper;
import com.ibm.xsp.rcp.XspInformation;
import com.ibm.xsp.rcp.XspViewPart;
import com.ibm.xsp.rcp.util.CompAppUtil;
import com.ibm.xsp.rcp.util.RcpUtil;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.util.tracker.ServiceTracker;

public class XspViewPart2 extends XspViewPart {

	public static final String ID = "com.ibm.notes.toolbox.provider.XspViewPart2";

	/**
	 * Set by the first init call; any later call only refreshes title from its memento and never
	 * reaches the superclass again.
	 */
	private boolean isInit = false;
	/**
	 * Last resolved URL, set by getContext or setState and read by dispose to persist it; stays
	 * null until one of them runs.
	 */
	private String launchURL = null;
	/**
	 * When set, overrides the name passed to setViewPartName; it comes from a later init memento,
	 * the palette widget in getContext, or setState.
	 */
	private String title;
	/**
	 * Filled only by setState; until then getParameters returns null and setParameter passes null
	 * to FragmentUtils.
	 */
	private WidgetPreference[] userPreferences;
	private ServiceTracker switcherServiceTracker;
	/**
	 * Topology data for this view; set only on the non-XspInformation path of getContext and
	 * passed to the browser wrapper, so it stays null when the view is opened from tool input.
	 */
	private ComponentData _cd;
	/**
	 * First memento given to init; getContext reads url and title from it only when every other
	 * source left the URL empty.
	 */
	private IMemento _memento;
	private IPartListener partListener;
	/**
	 * Last icon loaded by setState's background job; this part disposes it when a newer one
	 * replaces it.
	 */
	private Image viewImage;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		if (!isInit) {
			super.init(site, memento);
			_memento = memento;// save memento in case we need it later on
			isInit = true;
		} else if (memento != null) {
			title = memento.getString("title");
		}
	}

	public String getId() {
		// Joins the class ID with the secondary id so each view instance gets its own key for the
		// topology lookup in getContext.
		return RcpUtil.composePerspectiveId(ID,
					getViewSite().getSecondaryId());
	}

	public static final String NAVIGATION_ACTIONS = "com.ibm.xsp.rcp.NavigationActions"; //$NON-NLS-1$
	public static final String PRINT_ACTIONS = "com.ibm.xsp.rcp.PrintActions"; //$NON-NLS-1$
	
	protected boolean getContext(Composite parent) {
		String docTitle = null;
		launchURL = null;
		Object input = null;
		// Navigation and print action sets are shown only while this part is the active one, and
		// hidden again when it is deactivated. The listener is removed on dispose.
		getSite().getWorkbenchWindow().getPartService().addPartListener(
				partListener = new IPartListener() {
					@Override
					public void partActivated(IWorkbenchPart part) {
						if (part.equals(XspViewPart2.this)) {
							getViewSite().getPage()
									.showActionSet(NAVIGATION_ACTIONS);
							getViewSite().getPage()
									.showActionSet(PRINT_ACTIONS);
						}
					}
					@Override
					public void partBroughtToTop(IWorkbenchPart part) {}
					@Override
					public void partClosed(IWorkbenchPart part) {}
					@Override
					public void partDeactivated(IWorkbenchPart part) {
						if (part.equals(XspViewPart2.this)) {
							getViewSite().getPage()
									.hideActionSet(NAVIGATION_ACTIONS);
							getViewSite().getPage()
									.hideActionSet(PRINT_ACTIONS);
						}
					}
					@Override
					public void partOpened(IWorkbenchPart part) {}
				});
		
		// A current XspInformation input wins outright: its URL and title are used and none of the
		// fallbacks below run.
		input = ToolViewAction.getInput();
		if (input != null && input instanceof XspInformation) {
			launchURL = ((XspInformation)input).getUrl();
			docTitle = ((XspInformation)input).getTitle();
		}
		else {
			_cd = getTopologyService().getComponentData(getId());
			if (_cd != null) {
				launchURL = CompAppUtil.getComponentUrl(_cd);
			} else {
				// Without component data, the URL saved by dispose under this view id is used; an
				// entry reset to "" counts as empty below.
				launchURL = Activator.getDefault().getPreferenceStore()
						.getString(getViewSite().getId());
			}
			// The palette widget is looked up first with true and then with false. Its URL is used
			// only if nothing above produced one, but when a widget is found its title is taken,
			// also into this.title.
			Widget w = PalleteStore.getInstance().getFromViewSite(
					getViewSite(), true);
			if (w == null) {
				w = PalleteStore.getInstance().getFromViewSite(getViewSite(),
						false);
			}
			if (w != null) {
				if (launchURL == null || launchURL.length() == 0) {
					launchURL = w.getUrl();
				}
				docTitle = w.getTitle();
				this.title = w.getTitle();
			}
			// Example: a removed view whose widget has no URL arrives here with "", so the
			// dashboard page for the secondary id, or failing that the init memento, supplies URL
			// and title; this replaces the widget's docTitle but not this.title.
			if (launchURL == null || launchURL.length() == 0) {
				IMemento page = BuildDashboardAction.getMemento(
						getViewSite().getSecondaryId());
				if (page != null) {
					// Use the processed URL stored in the dashboard memento
					launchURL = page.getString("processedUrl");
					docTitle = page.getString("title");
				} else if (_memento != null) {
					launchURL = _memento.getString("url");
					docTitle = _memento.getString("title");
				}
			}
		}
		launchURL = RcpUtil.validateLaunchURL(launchURL);
		_xspBrowserWrapper = new XspBrowserWrapper(this, parent, launchURL,
				docTitle, _cd);
		_xspBrowserWrapper.setCanOpenInDesigner(false);
		
		return false;
	}


	private TopologyHandler getTopologyService() {
		return TopologyHandlerServiceFactory.getService();
	}

	public WidgetPreference[] getParameters() {
		return userPreferences;
	}

	/**
	 * Returns false for a null or empty prefix without touching the preferences, otherwise
	 * whatever FragmentUtils.setPreference reports for the stored array.
	 */
	public boolean setParameter(String prefix, String parameter) {
		if (prefix == null || prefix.equals("")) {
			return false;
		}
		if (!FragmentUtils.setPreference(userPreferences, prefix, parameter)) {
			return false;
		}
		return true;
	}
	
	private SwitcherService getSwitcherService() {
		// The tracker is created and opened once per part and closed in dispose; getService gives
		// null while no SwitcherService is registered.
		if (switcherServiceTracker == null) {
			switcherServiceTracker = new ServiceTracker(Activator
					.getDefault().getBundle().getBundleContext(),
					SwitcherService.class.getName(), null);
			switcherServiceTracker.open();
		}
		if (switcherServiceTracker != null) {
			return (SwitcherService) switcherServiceTracker.getService();
		}
		return null;
	}
	
	@Override
	public void updateImageTabIcon() {
		// Shelf pages skip the superclass icon update, just as setViewImage leaves the switcher
		// icon alone for them.
		if (!ShelfHelper.isShelfPage(this)) {
			super.updateImageTabIcon();
		}
	}

	private void setViewImage(Image img, boolean isShelfPage) {
		// The switcher icon for the page's perspective is set only outside shelf pages and when
		// window, page and service all exist; the tab image below is set for any non-null image.
		if (img != null && !isShelfPage) {
			IWorkbenchWindow workbenchWindow = getViewSite()
					.getWorkbenchWindow();
			if (workbenchWindow != null) {
				IWorkbenchPage page = getViewSite().getPage();
				if (page != null) {
					SwitcherService swService = getSwitcherService();
					if (swService != null) {
						swService.setIcon(workbenchWindow,
								page.getPerspective(), img);
					}
				}
			}
		}
		if (img != null) {
			setTitleImage(img);
		}
	}

	/**
	 * Static, so one registry and one default icon are shared by every instance; the registry owns
	 * that image and it is never stored in viewImage, so this part never disposes it.
	 */
	private static ImageRegistry imageReg;

	private Image getDefaultXpagesImage() {
		if (imageReg == null) {
			imageReg = new ImageRegistry();
			ImageDescriptor des = AbstractUIPlugin.imageDescriptorFromPlugin(
					Activator.PLUGIN_ID, "icons/notes16.png");
			imageReg.put("titleIcon", des);
		}
		return imageReg.get("titleIcon");
	}

	/**
	 * Runs in a background job. Any failure, including a missing or malformed URL or a failed
	 * fetch, yields null. On success it returns a newly created Image, which is disposed once a
	 * later one replaces it.
	 */
	private Image getXpagesImage(IMemento memento) {
		String url = memento.getString("viewImageUrl");
		String id = memento.getString("id");
		try {
			URL u = new URL(url);
			// The memento's id is passed along with the URL to the toolbox file cache, and the
			// icon is built from the URL the cache returns.
			URL newurl = Toolbox.getDefault().getFileCache()
					.fetchAndCache(u, id);
			if (newurl == null) {
				return null;
			}
			ImageDescriptor desc = ImageDescriptor.createFromURL(newurl);
			if (desc == null) {
				return null;
			}
			return desc.createImage();
		} catch (Exception e) {
		}
		return null;
	}

	public boolean setState(final IMemento memento) {
		// A null memento changes nothing and returns false; any other memento replaces title,
		// launch URL and preferences and returns true.
		if (memento == null) {
			return false;
		}
		title = memento.getString("title");
		launchURL = RcpUtil.validateLaunchURL(memento.getString("url"));
		userPreferences = FragmentUtils.memementoToPrefs(memento);
		String url = memento.getString("viewImageUrl");
		// Computed once here on the calling thread and captured, so the background job uses the
		// same shelf state.
		final boolean isShelfPage = ShelfHelper.isShelfPage(this);
		// The default icon is applied at once, so the tab has an image while a remote one is still
		// loading or when loading it fails.
		setViewImage(getDefaultXpagesImage(), isShelfPage);
		if (url != null && url.length() > 0) {
			Job createIconJob = new Job("setViewImageJob") {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// The image is created off the UI thread, then applied and swapped in by a
					// UIJob on the UI thread, where the previous viewImage is disposed only after
					// the new one is set.
					final Image img = getXpagesImage(memento);
					if (img != null) {

						UIJob job = new UIJob("updatePageImage") {
							@Override
							public IStatus runInUIThread(
									IProgressMonitor monitor) {
								setViewImage(img, isShelfPage);
								if (viewImage != null) {
									viewImage.dispose();
								}
								viewImage = img;
								return Status.OK_STATUS;
							}
						};
						job.schedule();
					}

					return Status.OK_STATUS;
				}

			};
			createIconJob.schedule();
		}
		return true;
	}

	/**
	 * The launch URL is saved under the view id so a later getContext can fall back to it. A
	 * removed view has its entry reset to "". The part listener and the service tracker are
	 * released.
	 */
	@Override
	public void dispose() {
		ViewWidgetHelper.getInstance().dispose(this);
		if (partListener != null) {
			getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
		}
		if (switcherServiceTracker != null) {
			switcherServiceTracker.close();
		}
		// Example: once removed, the stored "" makes getContext treat the preference as empty and
		// fall through to the widget or saved state.
		if (FragmentUtils.wasViewRemoved(getViewSite().getId(),
				Activator.PLUGIN_ID)) {
			Activator.getDefault().getPreferenceStore()
					.setValue(getViewSite().getId(), "");
		} else if (launchURL != null) {
			Activator.getDefault().getPreferenceStore()
					.setValue(getViewSite().getId(), launchURL);
		}
		super.dispose();
	}

	public void setViewPartName(final String name) {
		if (title != null) {
			setPartName(title);
		} else {
			setPartName(name);
		}
	}
}
