/* Stand-in for the client's toolbox builder wizard: the page that shows the widget's title and URL, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public class WidgetCreatorPage extends PlainPage {
    public static final String DISABLE_EDIT_DISPLAYNAME = "disableEditDisplayName";
    public static final String SAVE_HIDDEN_PREFERENCES = "saveHiddenPreferences";
    public static final String DISABLE_DESELECT_PREFS = "disableDeselectPrefs";
    public static final String CHECK_PREFS_BYDEFAULT = "checkPrefsByDefault";
    public static final String DISABLE_DESELECT_REQUIRED = "disableDeselectRequired";

    public WidgetCreatorPage() {
        super("WidgetCreatorPage");
    }

    String text() {
        BaseBuilderWizard wizard = (BaseBuilderWizard) getWizard();
        return "Title: " + wizard.getWidgetTitle() + "\nURL: " + wizard.getUrl();
    }
}
