/* Stand-in for the client's toolbox: a contribution that makes widgets from what is selected. */
package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public interface WidgetWizardContribution {
    boolean canCreateWidgetFromSelection(IWorkbenchPart part, ISelection selection);

    BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection selection);

    ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart part, ISelection selection);

    IWizardNode getGettingStartedWidgetWizardNode();

    String getTitle();
}
