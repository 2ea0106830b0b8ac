/* Stand-in for the client's toolbox builder wizard: the page for sharing the widget, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;


public class ShareWidgetWizardPage extends WizardPage {
    private Label label;

    public ShareWidgetWizardPage() {
        super("ShareWidgetWizardPage");
    }

    public void createControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        setControl(label);
    }

    public void setVisible(boolean visible) {
        label.setText("The tool is kept in your toolbox.");
        super.setVisible(visible);
    }
}
