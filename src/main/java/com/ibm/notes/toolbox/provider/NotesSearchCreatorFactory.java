/*
 * Adapter factory that turns a CurrentSearchAction into an EngineCreatorAction, unless admin
 * policy keeps the Notes view provider from creating tools. The returned action's createScope
 * schedules a UI job that asks the user for a name and then drives the registered Notes view
 * builder wizard to create a search engine for the action's current URL. getRegistryId derives a
 * search registry ID from that URL and returns it only when a descriptor with that ID is
 * registered.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.notes.toolbox.provider.wizard.NotesBuilderWizard;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.ui.actions.EngineCreatorAction;
import com.ibm.rcp.search.ui.controls.AddScopeDialog;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.workplace.noteswc.search.CurrentSearchAction;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class NotesSearchCreatorFactory implements IAdapterFactory {
    /**
     * Localised strings are read once, when the class is loaded, and reused for every dialog and
     * job.
     */
    static final String jobName = Messages.getString("NotesSearchCreatorFactory.JobTitle");
    static final String dialogTitle = Messages.getString("NotesSearchCreatorFactory.DialogTitle");
    static final String dialogDescription = Messages.getString("NotesSearchCreatorFactory.DialogDescription");
    static final String dialogOK = Messages.getString("NotesSearchCreatorFactory.DialogOK");
    static final String dialogCancel = Messages.getString("NotesSearchCreatorFactory.DialogCancel");

    public Object getAdapter(Object adaptableObject, Class adapterType) {
        if (adaptableObject instanceof CurrentSearchAction
                && adapterType.equals(EngineCreatorAction.class)) {
            boolean createToolEnabledForProvider = true;
            IEclipsePreferences adminPreferences = PolicyUtil.getAdminPreferences();

            // When createTool is off or unset, creation is allowed; when it is on, the stored
            // provider ID list must contain the view provider ID, tested as a plain substring of
            // the whole string.
            if (adminPreferences.getBoolean("createTool", false)) { //$NON-NLS-1$
                createToolEnabledForProvider = adminPreferences
                                .get("createToolProviderIDs", "") //$NON-NLS-1$ //$NON-NLS-2$
                                .contains(NotesViewPalleteProvider.ID);
            }
            if (!createToolEnabledForProvider)
                return null;
            // Made final so the anonymous action and job classes can read it later, when
            // createScope runs.
            final CurrentSearchAction currentAction = (CurrentSearchAction) adaptableObject;

            return new EngineCreatorAction() {
                public void createScope() {

                    // The dialog and wizard must run on the UI thread, which UIJob provides;
                    // createScope itself only schedules the job and returns.
                    UIJob createScopeJob = new UIJob(jobName) {
                        public IStatus runInUIThread(IProgressMonitor monitor) {

                            // get the active part to pass to the wizard
                            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                            final IWorkbenchPart activePart = window.getActivePage().getActivePart();

                            String title = "";
                            // The URL is read when the job runs and later becomes the engine URL;
                            // the action's text is given to the dialog as well.
                            String currentURL = currentAction.getCurrentURL();
                            AddScopeDialog dialog =
                                new AddScopeDialog(window.getShell(), dialogTitle, null, dialogDescription,
                                        0, new String[] { dialogOK, dialogCancel }, 0, currentAction
                                                .getText());
                            int result = dialog.open();

                            // 0 is the position of dialogOK in the button label array passed to
                            // the dialog; any other result ends the job without creating anything.
                            if (result == 0) {
                                // The wizard comes from the view widget wizard ID with a null
                                // selection, and the casts below require it to be a
                                // NotesBuilderWizard, or a ClassCastException is thrown.
                                BaseBuilderWizard wizard =
                                    WidgetWizardRegistry
                                                    .getInstance()
                                                    .getWidgetWizard(
                                                                    "com.ibm.notes.toolbox.provider.view.widgetWizard") //$NON-NLS-1$
                                                    .getCreateWidgetSidebarWizard(activePart,
                                                                    null);
                                // The name typed in the dialog becomes the widget title.
                                wizard.setWidgetTitle(dialog.getValue());

                                ((NotesBuilderWizard) wizard).createEngine(true);
                                ((NotesBuilderWizard) wizard).setImage(currentAction
                                                .getImageDescriptor());
                                ((NotesBuilderWizard) wizard).setEngineURL(currentURL);
                                wizard.setPageSetting("setContributeOnStartup", false); //$NON-NLS-1$
                                wizard.addPages();
                                // Display.getCurrent is non-null here because UIJob runs this
                                // method on the UI thread.
                                wizard.runSilently(Display.getCurrent().getActiveShell());
                            }

                            // OK is returned whether the user confirmed or cancelled.
                            return Status.OK_STATUS;
                        }
                    };
                    createScopeJob.schedule();
                }

                /**
                 * Get an oid for the current search provider.
                 * 
                 * @return An unique id for the current provider or <code>null</code> if not one is available.
                 */
                public String getRegistryId() {
                    String currentURL = currentAction.getCurrentURL();
                    String substring = currentURL.substring(currentURL.indexOf("://") + 3);
                    substring = substring.replace('/', '.');
                    String oid = "com.ibm.rcp.search.engines.searchEngines." + substring;
                    // The ID is returned only when SearchRegistry already has a descriptor for it;
                    // otherwise the result is null.
                    if (SearchRegistry.getInstance().getSearchDescriptor(oid) == null) {
                        oid = null;
                    }
                    return oid;
                }
            };
        } else {
            return null;
        }
    }

    public Class[] getAdapterList() {

        return new Class[] { EngineCreatorAction.class };
    }
}
