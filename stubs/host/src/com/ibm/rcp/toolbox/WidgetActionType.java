/* Stand-in for the client's toolbox: how a widget can be opened. */
package com.ibm.rcp.toolbox;

public enum WidgetActionType {
    OPEN_IN_NEW_WINDOW, OPEN_IN_TAB, OPEN_IN_SIDE_BAR, CUSTOM_ACTION_OPEN_IN_TAB
}
