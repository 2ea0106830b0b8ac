/* Stand-in for the client's toolbox: a builder wizard page whose onNext runs when the page is left. */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public abstract class WizardPageWithDeferredFinish extends WizardPage {
    private boolean shown;

    protected WizardPageWithDeferredFinish(String name) {
        super(name);
    }

    protected abstract boolean onNext();

    protected abstract void onShowPage();

    public BaseBuilderWizard getBuilderWizard() {
        return (BaseBuilderWizard) getWizard();
    }

    protected boolean isRunningSilently() {
        return getBuilderWizard().isRunningSilently();
    }

    /** Runs onNext once for each time the page was shown. */
    public boolean leave() {
        shown = false;
        return onNext();
    }

    public void setVisible(boolean visible) {
        if (!visible && shown) {
            leave();
        }
        super.setVisible(visible);
        if (visible) {
            shown = true;
            onShowPage();
        }
    }
}
