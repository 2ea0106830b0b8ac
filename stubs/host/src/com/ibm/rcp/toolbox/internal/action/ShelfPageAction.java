/* Stand-in for the client's side shelf action: the input of a page being opened in the side shelf. */
package com.ibm.rcp.toolbox.internal.action;

public class ShelfPageAction {
    private static Object input;

    public static Object getInput() {
        return input;
    }
}
