/* Stand-in for the client's toolbox: the base of the getting-started wizards. */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

public abstract class BaseGettingStartedWizard extends BaseBuilderWizard {

    protected abstract String getUrlToLaunch();
}
