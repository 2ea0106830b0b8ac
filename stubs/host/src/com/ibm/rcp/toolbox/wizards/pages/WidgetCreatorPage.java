/* Stand-in for the client's toolbox builder wizard: the page that shows the widget's title, URL and preferences, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public class WidgetCreatorPage extends WizardPage {
    public static final String DISABLE_EDIT_DISPLAYNAME = "disableEditDisplayName";
    public static final String SAVE_HIDDEN_PREFERENCES = "saveHiddenPreferences";
    public static final String DISABLE_DESELECT_PREFS = "disableDeselectPrefs";
    public static final String CHECK_PREFS_BYDEFAULT = "checkPrefsByDefault";
    public static final String DISABLE_DESELECT_REQUIRED = "disableDeselectRequired";
    private Label label;

    public WidgetCreatorPage() {
        super("WidgetCreatorPage");
    }

    public void createControl(Composite parent) {
        label = new Label(parent, SWT.WRAP);
        setControl(label);
    }

    public void setVisible(boolean visible) {
        BaseBuilderWizard wizard = (BaseBuilderWizard) getWizard();
        label.setText("Title: " + wizard.getWidgetTitle() + "\nURL: " + wizard.getUrl());
        super.setVisible(visible);
    }
}
