package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.rcp.toolbox.internal.wizard.WizardLaunchingActionDelegate;

import org.eclipse.jface.wizard.IWizard;

/**
 * A action delegate that shows the Lotus Notes wizard.
 */
public class NotesGettingStartedActionDelegate extends
    WizardLaunchingActionDelegate {

  /**
   * A new wizard is built for every launch.
   */
  protected IWizard getWizard() {
    return new NotesGettingStartedWizard();
  }

}
