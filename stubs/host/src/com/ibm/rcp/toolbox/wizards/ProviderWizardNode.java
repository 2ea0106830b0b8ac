/* Stand-in for the client's toolbox: a wizard node of a provider, whose wizard is made when asked for. */
package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPart;

public abstract class ProviderWizardNode implements IWizardNode {
    private final String label, providerId;
    private IWizard wizard;

    public ProviderWizardNode(String icon, String label, IWorkbenchPart part, ISelection selection, String providerId) {
        this.label = label;
        this.providerId = providerId;
    }

    protected abstract BaseBuilderWizard createWizard();

    public String getLabel() {
        return label;
    }

    public String getProviderId() {
        return providerId;
    }

    public IWizard getWizard() {
        if (wizard == null) {
            wizard = createWizard();
        }
        return wizard;
    }

    public boolean isContentCreated() {
        return wizard != null;
    }

    public Point getExtent() {
        return new Point(-1, -1);
    }

    public void dispose() {
        if (wizard != null) {
            wizard.dispose();
        }
    }
}
