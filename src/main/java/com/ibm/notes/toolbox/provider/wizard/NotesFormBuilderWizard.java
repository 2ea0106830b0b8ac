package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.NotesFormPalleteProvider;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;

/**
 * The Lotus Notes form widget wizard.
 */
public class NotesFormBuilderWizard extends NotesBuilderWizard {

  public NotesFormBuilderWizard()  {
  	//do nothing
  }

  /**
   * Uses SilentFormPage instead of the type selection page. typeSelectionPage stays null, so commit relies
   * on setEngineURL alone.
   */
  public void addPages() {
    setWidgetProviderId(NotesFormPalleteProvider.ID);
    setPageSetting("parameterizeUrl", false);
    addPage(new SilentFormPage());
    addPage(new WidgetCreatorPage());
    addPage(new ActionCreationPage());
    addPage(new ShareWidgetWizardPage());
  }
}
