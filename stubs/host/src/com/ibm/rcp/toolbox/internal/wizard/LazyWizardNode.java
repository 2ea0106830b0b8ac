/* Stand-in for the client's toolbox: a wizard node whose wizard is made when asked for. */
package com.ibm.rcp.toolbox.internal.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public abstract class LazyWizardNode implements IWizardNode {
    private IWizard wizard;

    public abstract BaseBuilderWizard getWizardLazily();

    public IWizard getWizard() {
        if (wizard == null) {
            wizard = getWizardLazily();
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
