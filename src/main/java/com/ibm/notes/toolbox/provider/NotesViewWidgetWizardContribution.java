/*
 * Offers the toolbox wizard entry for turning a Notes view into a palette item.
 * canCreateWidgetFromSelection accepts only a NotesView whose context has a non-empty URL and a
 * zero internal marker. Both the create-widget node and the sidebar path end in a
 * NotesBuilderWizard initialised with the same part and selection. The getting-started node builds
 * its wizard only when the node asks for it.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.notes.toolbox.provider.wizard.NotesBuilderWizard;
import com.ibm.notes.toolbox.provider.wizard.NotesGettingStartedWizard;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public class NotesViewWidgetWizardContribution implements
		WidgetWizardContribution {
	
	//order chosen just so it shows up at the beginning of the list
	private static final int ORDER = 1;

	public NotesViewWidgetWizardContribution() {
	}

	@Override
	public boolean canCreateWidgetFromSelection(IWorkbenchPart part,
			ISelection sel) {

	    
	    // An empty structured selection rules creation out whatever the part is; a selection that
	    // is not structured skips this check.
	    if(sel instanceof IStructuredSelection) {
            IStructuredSelection strucSel = (IStructuredSelection)sel;
            if(strucSel.getFirstElement() == null) {
                return false;
            }
        }
	    
		if (part instanceof NotesView) {
			NotesViewContext vc = ((NotesView) part).getContext();
			if (vc != null) {
			    // A context whose internal marker is non-zero, such as the 997 that
			    // NotesView2.getContext assigns, is never offered; a null or empty URL is rejected
			    // as well.
			    if(vc.getNotesInternal() == 0){
    			    String url = vc.getUrl();
        			return url != null && url.length() > 0;
			    }
			}
		}
		return false;
	}

    @Override
    public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection sel) {
        NotesBuilderWizard builderWizard = new NotesBuilderWizard();
        builderWizard.init(part, sel);
        return builderWizard;
    }

	@Override
	public ProviderWizardNode[] getCreateWidgetWizardNodes(
			final IWorkbenchPart part, final ISelection sel) {

		// The node defers wizard creation to getCreateWidgetSidebarWizard, so a subclass
		// overriding that method also changes what this node opens; the provider id comes from
		// getProviderId for the same reason.
		ProviderWizardNode pwn = new ProviderWizardNode("", //$NON-NLS-1$
				Messages.getString("NotesViewPalleteProvider.AddNotesObject"), part, sel, getProviderId()) { //$NON-NLS-1$
			@Override
			protected BaseBuilderWizard createWizard() {
				return getCreateWidgetSidebarWizard(part, sel);
			}
		};
		return new ProviderWizardNode[] { pwn };
	}

	@Override
	public IWizardNode getGettingStartedWidgetWizardNode() {
		// LazyWizardNode delays construction of the getting-started wizard until the node requests
		// it.
		return new LazyWizardNode() {
			@Override
			public BaseBuilderWizard getWizardLazily() {
				return new NotesGettingStartedWizard();
			}
		};
	}

	@Override
	public String getTitle() {
	    return NotesUtils.getTitleBasedOnEnabledNotesProviders();
	}

	public String getProviderId() {
		return NotesViewPalleteProvider.ID ;
	}

	public int getOrder() {
		return ORDER;
	}
	
}
