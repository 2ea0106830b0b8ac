/*
 * Builder wizard that adds the inherited pages and then sets the XPages palette provider id.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.XPagesPalleteProvider;

public class XPagesBuilderWizard extends NotesBuilderWizard {
	@Override
	public void addPages() {
		super.addPages();
		setWidgetProviderId(XPagesPalleteProvider.ID);
	}
}
