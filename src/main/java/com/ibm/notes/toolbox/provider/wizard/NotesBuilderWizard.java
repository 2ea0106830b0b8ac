/*
 * Drives a wizard that creates a Notes view widget and, when asked, registers that widget's URL as
 * a search engine in the client. addPages lays out a type selection page followed by the widget,
 * action and sharing pages. commit reads the engine URL and the create flag, which callers set
 * through setEngineURL and createEngine before finishing. When an image was set, saveImage first
 * registers it as a file extension, and buildSearchEngine points the engine's icon at that
 * extension by rebuilding the same key from the same URL.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.NotesPalleteItem;
import com.ibm.notes.toolbox.provider.NotesViewPalleteProvider;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.ActionCreationPage;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.ibm.workplace.noteswc.search.NotesSearchAction;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The base Lotus Notes wizard.
 */
public class NotesBuilderWizard extends BaseBuilderWizard {
  /**
   * Optional icon for the search engine; when null, the engine gets the bundled Notes icon instead
   * of a registered file extension.
   */
  private ImageDescriptor image;
  
  private NotesTypeSelectionPage typeSelectionPage;
  /**
   * Stays false unless createEngine(true) is called, and while false commit registers no search
   * engine even when a URL is at hand.
   */
  private boolean create = false;
  /**
   * A value set through setEngineURL wins over the type selection page, which commit consults only
   * while this is still null.
   */
  private String engineURL = null;

  public NotesBuilderWizard()  {
  	//do nothing
  }

  public void addPages() {
    setWidgetProviderId(NotesViewPalleteProvider.ID);
    setPageSetting("parameterizeUrl", false);

  	typeSelectionPage = new NotesTypeSelectionPage(getCurentSelectedPart(), getCurrentSelection());
  	addPage(typeSelectionPage);
    addPage(new WidgetCreatorPage());
    addPage(new ActionCreationPage());
    addPage(new ShareWidgetWizardPage());
  }

  protected boolean commit() {
    if (getPageSettingAsBool("setContributeOnStartup")) {
      IWorkbenchPart part = getCurentSelectedPart();
      if (part instanceof NotesView) {
        ((NotesView) part).closeSelf();
      }
    }
    
    // A subclass that never builds the type selection page leaves it null, so the URL must then
    // come from setEngineURL alone.
    if (engineURL == null && typeSelectionPage != null){
    	engineURL = typeSelectionPage.getEngineURL();
    }
    if (engineURL != null && create){
    	boolean addSearchBarSet = false;
    	// The widget must be a NotesPalleteItem here; its ID and title become the engine's
    	// secondary ID and label.
    	NotesPalleteItem pi = (NotesPalleteItem)getWidget();
    	if (image != null){
    		//save the image as a fileext for reference later
    		saveImage(engineURL,image);
    		addSearchBarSet=true;
    	}
    	buildSearchEngine(true, pi.getID(),NotesSearchAction.class.getName(), pi.getTitle(), engineURL,addSearchBarSet);
    }
    // Returns true on every path, including when no engine is built.
    return true;
  }
  
  public void createEngine(boolean create) {
  	this.create = create;
  }
  
  public void setEngineURL(String engineURL) {
  	this.engineURL = engineURL;
  }

  public ImageDescriptor getImage() {
    return image;
  }

  public void setImage(ImageDescriptor image) {
    this.image = image;
  }
  
  private void saveImage(String engineURL , ImageDescriptor image){
  	String trimedURL = engineURL.substring(engineURL.indexOf("://") +3);
  	// Written into XML attributes, so it is encoded as XML text.
  	String unique = XMLUtil.encodeXML(trimedURL.replace('/','.'));
  	String uniqueId = "com.ibm.rcp.toolbox.fileext." + unique;
  	StringBuffer extensionPayload = new StringBuffer();
  	extensionPayload.append("<extension point=\"com.ibm.rcp.toolbox.fileext\" id=\"" + uniqueId + "\" >");
    extensionPayload.append("<file name=\"" + unique + "\">");
    ImageLoader imgLoader = new ImageLoader();
    // The descriptor's pixels are written as PNG into memory and then Base64 encoded so they fit
    // as text inside the file element.
    imgLoader.data = new ImageData[] { image.getImageData() };
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    imgLoader.save(stream, SWT.IMAGE_PNG);
    String data = new String(Base64.encodeBase64(stream.toByteArray()));
		extensionPayload.append(data + "</file>");
		extensionPayload.append("</extension>");
		addDynamicExtension("com.ibm.notes.client", uniqueId, extensionPayload.toString(),"com.ibm.rcp.toolbox.fileext");		
  }  
  
  private void buildSearchEngine(boolean self, String id,
      String className, String name, String url, boolean hadFileExt) {
    StringBuffer extensionPayload = new StringBuffer();

    String trimedURL = url.substring(url.indexOf("://") +3);
    // Written into XML attributes, so it is encoded as XML text.
    String unique = XMLUtil.encodeXML(trimedURL.replace('/','.'));
    String uniqueId = "com.ibm.rcp.search.engines.searchEngines." + unique;
    
    extensionPayload.append("<extension id=\"" + uniqueId +
        "\" point=\"com.ibm.rcp.search.engines.searchEngines\">");
    extensionPayload.append("<searchEngine ");                                    

    extensionPayload.append("data=\"" + XMLUtil.encodeXML(url) + "\" ");   
    extensionPayload.append("engine=\"" + XMLUtil.encodeXML(className) + "\" ");   
    // Without a saved image the engine uses the bundled icon path; with one it refers to the file
    // extension by its shared key.
    if (!hadFileExt){
    	extensionPayload.append("icon=\"icons/notes16.png\" ");
    }
    else{
    	extensionPayload.append("icon=\"fileext:" + unique + "\" ");    	
    }
    extensionPayload.append("global=\"true\" ");   
    extensionPayload.append("hasResults=\"" + "false\" ");   
    extensionPayload.append("id=\"" + uniqueId + "\" ");   
    extensionPayload.append("secondaryId=\"" + id + "\" ");   
    extensionPayload.append("label=\"" + XMLUtil.encodeXML(name) + "\" ");                 
    extensionPayload.append("/>");
    extensionPayload.append("</extension>");
   
    addDynamicExtension("com.ibm.notes.client", uniqueId, extensionPayload.toString(),"com.ibm.rcp.search.engines.searchEngines");

    // commit always passes true, so the engine is also added to a visible search bar set on the
    // application path, whose single item points back at the engine's ID.
    if (self){
	    StringBuffer binding = new StringBuffer();
	    //bind the item to the application search bar
	    String bindingId = "com.ibm.rcp.search.ui.searchBarSets." + unique;
	    binding.append("<extension id=\"" + bindingId + "\" point=\"com.ibm.rcp.search.ui.searchBarSets\">");
	    //open tag
	    binding.append("<searchBarSet ");
	    binding.append("id=\"" + uniqueId + ".set\" ");
	    binding.append("path=\"application\" ");
	    binding.append("label=\"" + XMLUtil.encodeXML(name) + "\" ");
	    binding.append("visible=\"true\">");
	    binding.append("<searchBarItem ");
	    binding.append("engineID=\"" + uniqueId + "\" ");
	    binding.append("id=\"" + uniqueId + ".item\" />");
	    binding.append("</searchBarSet>");
	    binding.append("</extension>");
	    addDynamicExtension("com.ibm.notes.client", bindingId, binding.toString(),"com.ibm.rcp.search.ui.searchBarSets");
    }
  }
}
