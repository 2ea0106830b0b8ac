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

    public void handlePageChanging(PageChangingEvent event) {
        if (event.getCurrentPage() == this && shown) {
            leave();
        }
    }

    public void setVisible(boolean visible) {
        if (visible && getContainer() instanceof WizardDialog) {
            ((WizardDialog) getContainer()).addPageChangingListener(this);
        }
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
