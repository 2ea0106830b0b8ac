/* Stand-in for the client's toolbox builder wizard: the page of the widget's actions, plainly. */
package com.ibm.rcp.toolbox.wizards.pages;

public class ActionCreationPage extends PlainPage {

    public ActionCreationPage() {
        super("ActionCreationPage");
    }

    String text() {
        return "The tool opens in a tab.";
    }
}
