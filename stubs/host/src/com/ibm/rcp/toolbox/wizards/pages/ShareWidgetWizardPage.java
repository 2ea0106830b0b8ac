/* Stand-in for the client's toolbox builder wizard: the page for sharing the widget, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

public class ShareWidgetWizardPage extends PlainPage {

    public ShareWidgetWizardPage() {
        super("ShareWidgetWizardPage");
    }

    String text() {
        return "The tool is kept in your toolbox.";
    }
}
