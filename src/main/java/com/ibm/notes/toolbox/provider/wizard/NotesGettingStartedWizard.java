/*
 * Shows a single getting-started page under a localized window title; finishing performs no work
 * and reports success.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedWizard;

/**
 * The Lotus Notes GettingStarted wizard.
 */
public class NotesGettingStartedWizard extends BaseGettingStartedWizard
{

  private static final String title     = Messages.getString("NotesGettingStartedWizard.title"); //$NON-NLS-1$
  
  public NotesGettingStartedWizard()
  {
    setWindowTitle(title);
  }

  public void addPages()
  {
    addPage(new NotesGettingStartedPage());
  }
  
  /* (non-Javadoc)
   * @see com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedWizard#getUrlToLaunch()
   */
  protected String getUrlToLaunch()
  {
    // Null means this wizard supplies no URL to launch.
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  public boolean performFinish()
  {
    // Returns true without doing any work, so finishing always succeeds.
    return true;
  }

}
