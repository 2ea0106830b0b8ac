/* Stand-in for the client's toolbox: an action that opens a wizard in a dialog. */
package com.ibm.rcp.toolbox.internal.wizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public abstract class WizardLaunchingActionDelegate implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

    protected abstract IWizard getWizard();

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    public void run(IAction action) {
        IWorkbenchWindow w = window != null ? window : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        new WizardDialog(w.getShell(), getWizard()).open();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }
}
