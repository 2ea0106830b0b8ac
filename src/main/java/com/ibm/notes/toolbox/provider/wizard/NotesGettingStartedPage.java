/*
 * Builds the first page of the Notes getting-started wizard: a scrollable, two-column panel of
 * instructions whose bullet lines depend on whether policy lets users create tools for the Notes
 * view and form providers. The text comes from the localized message bundle, loaded once into
 * static fields when the class is initialized. createControl builds the whole control tree, then
 * sizes the scroller from the content's preferred size and repeats that sizing whenever the parent
 * is resized.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.Activator;
import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.NotesFormPalleteProvider;
import com.ibm.notes.toolbox.provider.NotesViewPalleteProvider;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

public class NotesGettingStartedPage extends BaseGettingStartedPage
{

  private final static String title = Messages.getString("NotesGettingStartedPage.title"); //$NON-NLS-1$
  private final static String desc = Messages.getString("NotesGettingStartedPage.description"); //$NON-NLS-1$
  /**
   * The page ID joins the plug-in ID with a localized suffix.
   */
  private final static String ID = Activator.PLUGIN_ID + Messages.getString("NotesGettingStartedPage.ID");  //$NON-NLS-1$
  private final static String instructions1 = Messages.getString("NotesGettingStartedPage.Instruction1"); //$NON-NLS-1$
  /**
   * Each step and bullet line is prefixed with a Unicode bullet character and a space.
   */
  private final static String step1 = "\u2022 " + Messages.getString("NotesGettingStartedPage.Step1"); //$NON-NLS-1$ //$NON-NLS-2$
  private final static String step2 = "\u2022 " + Messages.getString("NotesGettingStartedPage.Step2"); //$NON-NLS-1$ //$NON-NLS-2$
  private final static String step3 = "\u2022 " + Messages.getString("NotesGettingStartedPage.Step3"); //$NON-NLS-1$ //$NON-NLS-2$
  private final static String step4 = "\u2022 " + Messages.getString("NotesGettingStartedPage.Step4"); //$NON-NLS-1$ //$NON-NLS-2$
  private final static String instructions2  = Messages.getString("NotesGettingStartedPage.GetStarted"); //$NON-NLS-1$
  private final static String bullets2  = "\u2022 " + Messages.getString("NotesGettingStartedPage.bullets2"); //$NON-NLS-1$ //$NON-NLS-2$
  private final static String bullets2b  = "\u2022 " + Messages.getString("NotesGettingStartedPage.bullets2b"); //$NON-NLS-1$ //$NON-NLS-2$
  protected static String clickButtonMsg2     = Messages.getString("NotesGettingStartedPage.clickButtonMsg2"); //$NON-NLS-1$

  protected NotesGettingStartedPage()
  {
    super(ID, instructions1, null, null);
    setTitle(title);
    setDescription(desc);
  }

  /**
   * Create the control for this page
   */
  public void createControl(final Composite parent) {
  	final ScrolledComposite scroller = new ScrolledComposite(parent , SWT.H_SCROLL |
            SWT.V_SCROLL | SWT.WRAP);
  	scroller.setShowFocusedControl(true);
  	Layout content = new GridLayout();
  	GridData gd1 = new GridData(GridData.FILL_BOTH);
  	gd1.grabExcessHorizontalSpace = true;
  	gd1.grabExcessVerticalSpace = true;
  	scroller.setLayoutData(gd1);
  	scroller.setLayout(content);
  	Label step2Label = null;
    final Composite composite = new Composite(scroller, SWT.NONE);
    // The scroller, not the inner composite, is the page's control; the page is marked complete at
    // once since it only shows text.
    setControl(scroller);
    setPageComplete(true);

    GridLayout layout = new GridLayout(2, false);
    layout.marginLeft = 20;
    layout.marginTop = 10;
    composite.setLayout(layout);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    // A read-only Text rather than a Label holds the first instructions and spans both columns;
    // its background is copied from the composite so it does not look like an input field.
    Text text = new Text(composite, SWT.READ_ONLY);
    text.setBackground(composite.getBackground());
    text.setLayoutData(gd);
    text.setText(instructions1);
    text.clearSelection();
    // Each control below gets its own GridData instance rather than reusing one.
    gd = new GridData(GridData.FILL_HORIZONTAL);
    Label label = null;
    // Steps one and two appear only when the view provider may create tools; step three depends on
    // the form provider and step four again on the view provider, so with both disabled only the
    // general text remains.
    if (PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID)) {
    	gd.horizontalSpan = 2;
    	gd.horizontalIndent = 30;
    	label = new Label(composite,SWT.NONE);
    	label.setLayoutData(gd);
    	label.setText(step1);
    	gd = new GridData(GridData.FILL_HORIZONTAL);
    	gd.horizontalSpan = 2;
    	gd.horizontalIndent = 30;
    	step2Label = new Label(composite,SWT.NONE);
    	step2Label.setLayoutData(gd);
    	step2Label.setText(step2);
    }
    if (PolicyUtil.isCreateToolEnabledForProvider(NotesFormPalleteProvider.ID)) {
    	gd = new GridData(GridData.FILL_HORIZONTAL);
    	gd.horizontalSpan = 2;
    	gd.horizontalIndent = 30;
	    label = new Label(composite,SWT.NONE);
	    label.setLayoutData(gd);
	    label.setText(step3);
    }
    if (PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID)) {
    	gd = new GridData(GridData.FILL_HORIZONTAL);
    	gd.horizontalSpan = 2;
    	gd.horizontalIndent = 30;
	    label = new Label(composite,SWT.NONE);
	    label.setLayoutData(gd);
	    label.setText(step4);
    }
    gd =  new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    label = new Label(composite,SWT.NONE);
    label.setLayoutData(gd);
    label.setText(instructions2);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    gd.horizontalIndent = 30;
    label = new Label(composite,SWT.NONE);
    label.setLayoutData(gd);
    // The second-section bullet switches to its alternative text when view-tool creation is
    // disabled by policy.
    if (PolicyUtil.isCreateToolEnabledForProvider(NotesViewPalleteProvider.ID)) {
    	label.setText(bullets2);
    }
    else{
    	label.setText(bullets2b);
    }
    Label clickButton = new Label(composite, SWT.NONE);
    clickButton.setText(clickButtonMsg2);
    // The label's preferred size is measured after its text is set, so the width hint is that text
    // width plus 10 pixels; this label and the image label that follows fill the two columns of
    // one row.
    Point stringSize = clickButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    GridData clickButtonLayoutData = new GridData();
    clickButtonLayoutData.horizontalIndent = 30;
    clickButtonLayoutData.widthHint = stringSize.x + 10;
    clickButton.setLayoutData(clickButtonLayoutData); 
    label = new Label(composite,SWT.NONE);
    label.setImage(toolboxImage);    
    
    Label followSteps = new Label(composite, SWT.NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    gd.horizontalIndent = 30;
    followSteps.setLayoutData(gd);
    followSteps.setText(followStepsInWizardMsg);
    //set the scroller content
    scroller.setContent(composite);
    // The minimum size equals the content's preferred size, so scroll bars appear only when the
    // visible area is smaller than that; expanding both ways lets the content stretch to fill any
    // larger area.
    Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    scroller.setMinSize(size);
    scroller.setExpandVertical(true);
    scroller.setExpandHorizontal(true);
    
    //attach listener
    parent.addControlListener(new ControlAdapter() {
  	  // Recomputes the preferred size on each parent resize and resets the minimum, keeping the
  	  // scroll range in step with the content.
  	  public void controlResized(ControlEvent e) {
    		Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        scroller.setMinSize(size);
  	  }
  	});
  }
}
