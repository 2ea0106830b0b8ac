package com.ibm.notes.toolbox.provider.wizard;

public class XPagesBuilderWizard extends NotesBuilderWizard {
	@Override
	public void addPages() {
		super.addPages();
		// The provider id is set after the base class adds its pages.
		setWidgetProviderId("com.ibm.notes.toolbox.provider.XPagesPalleteProvider"); //$NON-NLS-1$
	}
}
