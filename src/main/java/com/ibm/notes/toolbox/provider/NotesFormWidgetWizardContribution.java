/*
 * Wizard contribution for Notes form widgets, built on the view contribution. It offers form
 * creation only when the composite-application activity is off and the active part is a NotesView
 * with a non-empty URL and a primary location of 3. Every wizard it hands out is a
 * NotesFormBuilderWizard initialised with the part and selection. Its nodes are keyed to the form
 * palette provider ID through getProviderId.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.notes.toolbox.provider.wizard.NotesFormBuilderWizard;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class NotesFormWidgetWizardContribution extends NotesViewWidgetWizardContribution {

    private static final Object CA_ACTIVITY_ID = "com.ibm.rcp.composite.application.activity"; //$NON-NLS-1$
    /**
     * Written by the UI-thread runnable and read right after syncExec returns; it is not cleared
     * between calls.
     */
    private IWorkbenchActivitySupport activitySupport = null;

    @Override
    public boolean canCreateWidgetFromSelection(final IWorkbenchPart part, ISelection selection) {
        //we need to syncExec to get whether CA activity has been enabled
        Display display = Display.getCurrent();
        // Display.getCurrent is null off the UI thread, so the default display is used to reach
        // the UI thread.
        if (display == null) {
            display = Display.getDefault();
        }
        // syncExec blocks until the UI thread has read the activity support. The result is passed
        // back through the field activitySupport.
        display.syncExec(new Runnable() {

            public void run() {
                activitySupport = PlatformUI.getWorkbench().getActivitySupport();

            }
        });
        // If activity support could not be obtained, this check is skipped and the part test below
        // decides.
        if (activitySupport != null && activitySupport.getActivityManager().getEnabledActivityIds().contains(CA_ACTIVITY_ID)) {
            //we can't go further as CA activity is enabled
            return false;
        }

        // Any part that is not a NotesView, or has a null or empty URL, yields false.
        if (part instanceof NotesView) {
            NotesViewContext context = ((NotesView) part).getContext();
            String url = context.getUrl();
            if (url != null && url.length() != 0) {
                // only a Notes database as primary location
                return context.getPrimaryLocation() == 3;
            }
        }
        return false;
    }

    @Override
    public IWizardNode getGettingStartedWidgetWizardNode() {
        // The inherited getting-started node is returned only when policy does not enable
        // create-tool for the view provider ID; when it is enabled, no node is returned.
        if (!PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID)) {
            return super.getGettingStartedWidgetWizardNode();
        } else {
            return null;
        }
    }

    @Override
    public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection selection) {
        NotesFormBuilderWizard wizard = new NotesFormBuilderWizard();
        wizard.init(part, selection);
        return wizard;
    }

    @Override
    public ProviderWizardNode[] getCreateWidgetWizardNodes(final IWorkbenchPart part, final ISelection sel) {
        // The node has an empty ID and creates its wizard only when createWizard is called; part
        // and sel are final so the anonymous class can capture them.
        ProviderWizardNode node = new ProviderWizardNode("", //$NON-NLS-1$
            Messages.getString("NotesViewPalleteProvider.FillOutForm"), //$NON-NLS-1$
            part,
            sel,
            getProviderId()) {
            protected BaseBuilderWizard createWizard() {
                NotesFormBuilderWizard wizard = new NotesFormBuilderWizard();
                wizard.init(part, sel);
                return wizard;
            }
        };
        return new ProviderWizardNode[] { node };
    }

    @Override
    public String getProviderId() {
        // Used when building the wizard node above, so these nodes carry the form provider ID
        // rather than the view provider ID.
        return NotesFormPalleteProvider.ID;
    }

}
