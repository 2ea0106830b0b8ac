/*
 * Palette provider for Notes forms that keeps the inherited view provider behaviour but reports
 * its own ID, a title chosen from policy, and a form double-click command ID.
 */
package com.ibm.notes.toolbox.provider;

public class NotesFormPalleteProvider extends NotesViewPalleteProvider {
    public static final String ID = "com.ibm.notes.toolbox.provider.NotesFormPalleteProvider"; //$NON-NLS-1$
    
    @Override
    public String getId() {
        return ID;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.toolbox.WidgetProvider#getTitle()
     */
    @Override
    public String getTitle() {
        return NotesUtils.getTitleBasedOnEnabledNotesProviders();
    }
    
    public String getDoubleClickCommandId() {
        return "com.ibm.notes.toolbox.formDoubleclickAction";
    }
}
