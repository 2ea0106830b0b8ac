/*
 * Reuses the Notes wizard contribution for XPages. Any XspViewPart qualifies for widget creation,
 * whatever the selection, and both the sidebar path and the wizard node build an
 * XPagesBuilderWizard from the part and selection. New items go to the XPages provider id. The
 * getting-started node is withheld when tool creation is enabled for either the Notes view or
 * Notes form provider.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.notes.toolbox.provider.wizard.XPagesBuilderWizard;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.xsp.rcp.XspViewPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public class XPageWidgetWizardContribution extends NotesViewWidgetWizardContribution {

    @Override
    public boolean canCreateWidgetFromSelection(IWorkbenchPart part, ISelection sel) {
        if (part instanceof XspViewPart) {
			return true;
		}
		return false;
    }

    @Override
    public IWizardNode getGettingStartedWidgetWizardNode() {
        // Returning null offers no getting-started node; the inherited lazy node is used only when
        // policy enables tool creation for neither Notes provider.
        if(PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID) || 
                PolicyUtil.isCreateToolEnabledForProvider(NotesFormPalleteProvider.ID)){ 
                        return null;
        }
        return super.getGettingStartedWidgetWizardNode();
    }
    
	@Override
	public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection sel) {
	    XPagesBuilderWizard builderWizard = new XPagesBuilderWizard();
        builderWizard.init(part, sel);
        return builderWizard;

	}

	@Override
	public ProviderWizardNode[] getCreateWidgetWizardNodes(final IWorkbenchPart part, final ISelection sel) {
        ProviderWizardNode pwn = new ProviderWizardNode("", //$NON-NLS-1$
                Messages.getString("NotesViewPalleteProvider.AddNotesObject"), part, sel, getProviderId()) { //$NON-NLS-1$
            // Unlike the parent, this node builds the wizard directly instead of calling
            // getCreateWidgetSidebarWizard, which gives the same result.
            @Override
            protected BaseBuilderWizard createWizard() {
                XPagesBuilderWizard builderWizard = new XPagesBuilderWizard();
                builderWizard.init(part, sel);
                return builderWizard;
            }
        };
        return new ProviderWizardNode[] { pwn };
	}

    /**
     * The node built above calls this, so its items are registered under the XPages provider
     * instead of the Notes view provider.
     */
    @Override
    public String getProviderId() {
        return XPagesPalleteProvider.ID;
    }
}
