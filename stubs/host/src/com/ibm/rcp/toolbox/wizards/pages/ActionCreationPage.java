/* Stand-in for the client's toolbox builder wizard: the page of the widget's actions, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;


public class ActionCreationPage extends WizardPage {
    private Label label;

    public ActionCreationPage() {
        super("ActionCreationPage");
    }

    public void createControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        setControl(label);
    }

    public void setVisible(boolean visible) {
        label.setText("The tool opens in a tab.");
        super.setVisible(visible);
    }
}
