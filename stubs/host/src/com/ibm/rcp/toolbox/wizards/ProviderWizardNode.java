/* Stand-in for the client's toolbox: a wizard node of a provider, whose wizard is made when asked for. */
package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;

public abstract class ProviderWizardNode extends LazyWizardNode {
    private final String label, providerId;

    public ProviderWizardNode(String icon, String label, IWorkbenchPart part, ISelection selection, String providerId) {
        this.label = label;
        this.providerId = providerId;
    }

    protected abstract BaseBuilderWizard createWizard();

    public BaseBuilderWizard getWizardLazily() {
        return createWizard();
    }

    public String getLabel() {
        return label;
    }

    public String getProviderId() {
        return providerId;
    }
}
