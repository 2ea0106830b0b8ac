/*
 * Stand-in for the client's toolbox: a builder wizard page whose onNext runs when the page is left,
 * before the next page is shown.
 */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public abstract class WizardPageWithDeferredFinish extends WizardPage implements IPageChangingListener {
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

    /** Runs onNext: when the page is left for another in its dialog, or when the wizard finishes on it. */
    public boolean leave() {
        return onNext();
    }

    public void handlePageChanging(PageChangingEvent event) {
        if (event.getCurrentPage() == this) {
            leave();
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            ((WizardDialog) getContainer()).addPageChangingListener(this);
            onShowPage();
        }
    }
}
