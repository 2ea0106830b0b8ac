/* Stand-in for the client's toolbox: the base of the getting-started pages. */
package com.ibm.rcp.toolbox.internal.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public abstract class BaseGettingStartedPage extends WizardPage {
    protected static String followStepsInWizardMsg = "Follow the steps in the wizard.";
    protected Image toolboxImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_NEW_WIZARD);

    protected BaseGettingStartedPage(String pageName, String instructions, String title, ImageDescriptor image) {
        super(pageName, title, image);
    }
}
