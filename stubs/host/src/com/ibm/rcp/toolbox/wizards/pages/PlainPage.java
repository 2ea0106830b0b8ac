/* Stand-in for the client's toolbox builder wizard: the base of its plain pages, a line of text each. */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

abstract class PlainPage extends WizardPage {
    private Label label;

    PlainPage(String name) {
        super(name);
    }

    /** The text shown, made each time the page is shown; an & in it is shown as it is. */
    abstract String text();

    public void createControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        setControl(label);
    }

    public void setVisible(boolean visible) {
        label.setText(text().replace("&", "&&"));
        super.setVisible(visible);
    }
}
