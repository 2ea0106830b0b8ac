/*
 * A wizard page that lets the user choose what kind of widget to build from the current selection:
 * a full-text search, opening the view, opening a frameset, opening a document by key, or a URL
 * the user edits. The constructor captures either a view context or an XspInformation, and
 * createControl builds the radio and checkbox controls and then calls initState to pick a default
 * and hide choices that have no URL. Every radio or checkbox change runs onChange, which rewrites
 * the URL field, shows or hides the option checkboxes and stores page settings in the builder
 * wizard. The URL helpers read checkbox selections, so they must run only after createControl has
 * built the controls. onNext turns the chosen URL into widget preferences, hides routing ones, and
 * hands the URL, the preferences and the widget data to the wizard.
 */
package com.ibm.notes.toolbox.provider.wizard;

import com.ibm.notes.toolbox.provider.Messages;
import com.ibm.notes.toolbox.provider.NotesPalleteItem;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.xsp.rcp.XspInformation;
import com.ibm.xsp.rcp.XspViewPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This is a special page that is used when the provider supports generating
 * various types of web builders from a single source.
 */
public class NotesTypeSelectionPage extends WizardPageWithDeferredFinish {

    /**
     * Set only when the workbench part is a NotesView; every non-XPage path dereferences it
     * without a null check.
     */
    private NotesViewContext context;
    /**
     * First element of the selection, captured when the part is an XspViewPart; its URL and title
     * replace the view context's on the XPage paths.
     */
    private XspInformation xspInfo;

    /**
     * One radio per widget kind; onChange tests them in declaration order and acts on the first
     * selected one.
     */
    private Button fullText_rbtn;

    private Button openView_rbtn;
    private Button openFrameset_rbtn;

    private Button openDocByKey_rbtn;
    private Button openNotesObject_rbtn;

    
    /**
     * Shows the URL for the selected radio; onNext reads this text as the widget URL for every
     * choice except full text. It is editable only when the Notes object radio is chosen.
     */
    private StyledText openURLText;
    private Text openURLLabel;
    private Button showSearchBar_cbbtn;
    private Button showNavigator_cbbtn;
    private Button showAllDocByID_cbbtn;
    /**
     * Read-only text shown when the chosen kind has no extra options to offer.
     */
    private Text noneText;
    /**
     * Last path segment of the default search URL, set in createControl; getOpenFramesetUrl
     * appends it as the View parameter when showAllDocByID_cbbtn is checked.
     */
    private String viewUnid;
    
    private Button addEngineButton;
    /**
     * Filled when the search engine checkbox is checked and kept unchanged when it is unchecked
     * again.
     */
    private String addEngineURL;
    
    private boolean isXPage = false;

    /**
     * Entries must stay lowercase because hideDefaultPrefs lowercases each preference name before
     * looking it up here.
     */
    private static final List<String> hiddenPrefs = new ArrayList<String>();

    static{
    	hiddenPrefs.add("view");
    	hiddenPrefs.add("openview");
    	hiddenPrefs.add("searchview");
    	hiddenPrefs.add("openframeset");
    	hiddenPrefs.add("opendocument");
    	hiddenPrefs.add("openform");
    	hiddenPrefs.add("openpreview");
    	hiddenPrefs.add("openpage");
    	hiddenPrefs.add("openserver");
    	hiddenPrefs.add("openxpage");
    }

    /**
     * With a part that is neither a NotesView nor an XspViewPart, both context and xspInfo stay
     * null and createControl builds nothing.
     */
    public NotesTypeSelectionPage(IWorkbenchPart part, ISelection selection) {
        super("selection"); //$NON-NLS-1$
        setTitle(Messages.getString("NotesTypeSelectionPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString("NotesTypeSelectionPage.Description")); //$NON-NLS-1$
        if (part != null && part instanceof NotesView){
            context = ((NotesView) part).getContext();
            isXPage = false;
        } else if (part != null && part instanceof XspViewPart){
        	// The selection must be a StructuredSelection here, otherwise the cast throws
        	// ClassCastException.
        	xspInfo = (XspInformation) ((StructuredSelection)selection).getFirstElement();
        	isXPage = true;
        }
    }

    public void createControl(Composite parent) {

        // With no source there is nothing to offer, so no control is created for the page.
        if (context == null && xspInfo == null){
            return;
        }

        //if there is a page title setting on this page or previous page then use it
        //otherwise set widget title to context title
        BaseBuilderWizard wizard = getBuilderWizard();
        // Only an empty title is replaced, so a title typed on this or an earlier page survives.
        if (wizard.getWidgetTitle() == null || wizard.getWidgetTitle().length() ==0){
            //populate it with a title if one exists
            wizard.setWidgetTitle(getContextTitle());
        }

        // The page control is a scrolling container so the two option groups stay reachable in a
        // small wizard window.
        final ScrolledComposite scrollComp = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
        scrollComp.setShowFocusedControl(true);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        scrollComp.setLayoutData(gridData);
        GridLayout scrollLayout = new GridLayout();
        scrollComp.setLayout(scrollLayout);        
        setControl(scrollComp);

        final Composite comp = new Composite(scrollComp, SWT.NULL);

        GridLayout layout = new GridLayout();
        comp.setLayout(layout);

        Group radioButton_group = new Group(comp, SWT.NONE);
        radioButton_group.setText(Messages.getString("NotesTypeSelectionPage.RadioOptionsGroupLabel")); //$NON-NLS-1$
        radioButton_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout radioLayout = new GridLayout();
        radioButton_group.setLayout(radioLayout);

        fullText_rbtn = new Button(radioButton_group, SWT.RADIO);
        fullText_rbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The XPage variant uses its own labels for the first two radios; the other radios share
        // one label.
        if (isXPage){
        	fullText_rbtn.setText(Messages.getString("XPagesTypeSelectionPage.FullTextSearch")); //$NON-NLS-1$
        }else{
        	fullText_rbtn.setText(Messages.getString("NotesTypeSelectionPage.FullTextSearch")); //$NON-NLS-1$
        }
        // SWT fires widgetSelected on both the radio being cleared and the one being set, so
        // onChange can run twice per click; it reads current selections, so both runs end in the
        // same state.
        fullText_rbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });

        openView_rbtn = new Button(radioButton_group, SWT.RADIO);
        openView_rbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (isXPage){
        	openView_rbtn.setText(Messages.getString("XPagesTypeSelectionPage.OpenThisView")); //$NON-NLS-1$
        }else{
        	openView_rbtn.setText(Messages.getString("NotesTypeSelectionPage.OpenThisView")); //$NON-NLS-1$
        }
        openView_rbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });
        
        openFrameset_rbtn = new Button(radioButton_group, SWT.RADIO);
        openFrameset_rbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        openFrameset_rbtn.setText(Messages.getString("NotesTypeSelectionPage.OpenThisFrameset")); //$NON-NLS-1$
        openFrameset_rbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });

        openDocByKey_rbtn = new Button(radioButton_group, SWT.RADIO);
        openDocByKey_rbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        openDocByKey_rbtn.setText(Messages.getString("NotesTypeSelectionPage.OpenDocByKeyInThisView")); //$NON-NLS-1$
        openDocByKey_rbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });

        openNotesObject_rbtn = new Button(radioButton_group, SWT.RADIO);
        openNotesObject_rbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        openNotesObject_rbtn.setText(Messages.getString("NotesTypeSelectionPage.OpenNotesObject")); //$NON-NLS-1$
        openNotesObject_rbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });

        Group checkBox_group = new Group(comp, SWT.NONE);
        checkBox_group.setText(Messages.getString("NotesTypeSelectionPage.AdditionalOptionsLabel")); //$NON-NLS-1$
        checkBox_group.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout checkboxLayout = new GridLayout();
        checkBox_group.setLayout(checkboxLayout);

        // A non-editable Text painted with the group background acts as a label that
        // setControlEnabled can show or hide.
        noneText = new Text(checkBox_group, SWT.NONE);
        noneText.setBackground(checkBox_group.getBackground());
        noneText.setLayoutData(new GridData(GridData.FILL_BOTH));
        noneText.setText(Messages.getString("NotesTypeSelectionPage.None")); //$NON-NLS-1$
        noneText.setEditable(false);

        openURLLabel = new Text(checkBox_group, SWT.NONE);
        openURLLabel.setBackground(checkBox_group.getBackground());
        openURLLabel.setText(Messages.getString("NotesTypeSelectionPage.URLLabel")); //$NON-NLS-1$
        openURLLabel.setEditable(false);

        openURLText = new StyledText(checkBox_group, SWT.SINGLE | SWT.BORDER);
        openURLText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        openURLText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
	                String url = openURLText.getText().toUpperCase();
	                if( url.equals("") //$NON-NLS-1$
	                    	|| !isValidNotesUrl(url)){
	                    	setPageComplete(false);
	                    	setErrorMessage(Messages.getString("NotesTypeSelectionPage.ValidNotesURL")); //$NON-NLS-1$
	                    }else{
	                    	setPageComplete(true);
	                    	setErrorMessage(null);
	                    }
				
			}
        });


        showSearchBar_cbbtn = new Button(checkBox_group, SWT.CHECK);
        showSearchBar_cbbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        showSearchBar_cbbtn.setText(Messages.getString("NotesTypeSelectionPage.ShowSearchBar")); //$NON-NLS-1$
        showSearchBar_cbbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });
        
        showNavigator_cbbtn = new Button(checkBox_group, SWT.CHECK);
        showNavigator_cbbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        showNavigator_cbbtn.setText(Messages.getString("NotesTypeSelectionPage.ShowNavigator")); //$NON-NLS-1$
        showNavigator_cbbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });
        
        // The search engine checkbox is shown only on non-XPage paths, which is why its listener
        // can use context directly.
        addEngineButton = new Button(checkBox_group, SWT.CHECK);
        addEngineButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addEngineButton.setText(Messages.getString("NotesGettingStartedPage.searchEngine")); //$NON-NLS-1$
        addEngineButton.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
            	if(addEngineButton.getSelection()){
            		// Records the view's search URL and asks the wizard to create a search engine;
            		// unchecking only tells the wizard not to create it.
            		addEngineURL = context.getSearchUrl(1);
                    ((NotesBuilderWizard)getBuilderWizard()).createEngine(true);
                    
            	}else{
            		((NotesBuilderWizard)getBuilderWizard()).createEngine(false);
            	}
            }
        });

        showAllDocByID_cbbtn = new Button(checkBox_group, SWT.CHECK);
        showAllDocByID_cbbtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        showAllDocByID_cbbtn.setText(Messages.getString("NotesTypeSelectionPage.showAllDocByID")); //$NON-NLS-1$
        // The checkbox label is built from the first non-null of the view's title at argument 1,
        // the context title, and a generic word, e.g. a view titled "Inbox" gives the "open"
        // message with "Inbox" inserted.
        if (!isXPage){
        	String title = context.getTitle(1);
        	if (title == null){
        		title = context.getTitle();
        	}
        	if (title == null){
        		title = Messages.getString("NotesTypeSelectionPage.view"); //$NON-NLS-1$
        	}
        	showAllDocByID_cbbtn.setText(Messages.getString("NotesTypeSelectionPage.open",new String[]{title})); //$NON-NLS-1$
        }
        
        //Check if this view level supports view by id
        boolean isAllDocByID = false;
        //if currentView is defined, then parse the url and get the unid    
        String defaultSearchURL = null;
        // XPages have no search URL, so the view-by-id option is always unavailable for them.
        if (!isXPage){
        	defaultSearchURL = context.getSearchUrl(1);
        }
		if(defaultSearchURL != null && defaultSearchURL.length() > 0){
			int idx = defaultSearchURL.lastIndexOf("/"); //$NON-NLS-1$
			if(idx > 0 && idx < defaultSearchURL.length() -1){
				viewUnid = defaultSearchURL.substring(idx + 1);
				isAllDocByID = true;
			}
		}
		
		// Without a unid the checkbox is hidden and relabelled so it cannot add an empty View
		// parameter.
		if(!isAllDocByID) {
			setControlEnabled(showAllDocByID_cbbtn, false);
			showAllDocByID_cbbtn.setText(Messages.getString("NotesTypeSelectionPage.openView")); //$NON-NLS-1$
		}
        showAllDocByID_cbbtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                onChange();
            }
        });
          

        // initState must run after every control exists, because it and the URL helpers read
        // checkbox and radio selections.
        initState();

        //create Scroll Composite now that the size is known
        scrollComp.setContent(comp);
        // The minimum size is taken after initState has hidden controls, and the resize listener
        // below recomputes it so the scroll bars match the visible content.
        scrollComp.setMinSize(comp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        scrollComp.setExpandVertical(true);
        scrollComp.setExpandHorizontal(true);

        parent.addControlListener(new ControlAdapter(){
            public void controlResized(ControlEvent e){
                Point size = comp.computeSize(SWT.DEFAULT,SWT.DEFAULT);
                scrollComp.setMinSize(size);
            }
        });
    }

    private void initState(){
    	
    	// The lowercased page URL is used only for the "?openframeset" test further down.
    	String url = null;
    	if(isXPage){
    		url = xspInfo.getUrl();
    	}else{
    		url = context.getUrl();
    	}
    	
    	if(url != null){
    		url = url.toLowerCase();
    	}

        // pick the initial radio selection; a Notes-internal value of 0 allows the search view choices
        if(isRunningSilently() && (isXPage || context.getNotesInternal() == 0) && getSearchURL().length() != 0 ){
            showNavigator_cbbtn.setSelection(true);
            openView_rbtn.setSelection(true);
        }else if(!isRunningSilently() && (isXPage || context.getNotesInternal() == 0) && getSearchURL().length() != 0 ){
            fullText_rbtn.setSelection(true);
            if(isXPage){
            	setControlEnabled(showSearchBar_cbbtn, false);
                setControlEnabled(showNavigator_cbbtn, false);
                setControlEnabled(addEngineButton, false);
            }else{
            	setControlEnabled(showSearchBar_cbbtn, true);
            	setControlEnabled(showNavigator_cbbtn, true );
            	setControlEnabled(addEngineButton, true);
            }
            setControlEnabled(showAllDocByID_cbbtn, false);

        }else if (getOpenViewURL().length() != 0 ){
            openView_rbtn.setSelection(true);
            if(isXPage){
                setControlEnabled(showNavigator_cbbtn, false);
            }else{
            	setControlEnabled(showNavigator_cbbtn, true);
            }
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);

        }else if( !isXPage && getOpenFramesetUrl().length() != 0 &&
        		getOpenFramesetUrl().toLowerCase().contains("?openframeset")){ //$NON-NLS-1$
        	//xpages doesn't support open frameset
            openFrameset_rbtn.setSelection(true);
			setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, true);

        }else if(!isXPage && getOpenViewURL().length() != 0 ){
        	//xpage doesn't support open doc by key
            openDocByKey_rbtn.setSelection(true);
			setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);

        }else{
            openNotesObject_rbtn.setSelection(true);
			setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);
        }
        
        

        // disable options that don't exist
        if(getSearchURL().length() == 0){
            setControlEnabled(fullText_rbtn, false);
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);

        }

        if(getOpenViewURL().length() == 0){
            setControlEnabled(openView_rbtn, false);
        }

        // For a view context the frameset radio stays only if the page URL itself is a frameset
        // URL; for XPages or when no frameset URL can be built it is hidden.
        if(!isXPage && getOpenFramesetUrl().length() != 0){
        		if(url != null && !url.contains("?openframeset")){ //$NON-NLS-1$
        			setControlEnabled(openFrameset_rbtn, false);
                    setControlEnabled(showAllDocByID_cbbtn, false);
        		}

        }else{
        	setControlEnabled(openFrameset_rbtn, false);
            setControlEnabled(showAllDocByID_cbbtn, false);
        }

        if( isXPage || getOpenDocByKeyUrl().length() == 0){
            setControlEnabled(openDocByKey_rbtn, false);
        }


        // Syncs the URL field, the option checkboxes and the wizard page settings with the default
        // just selected.
        onChange();
    }

    /**
     * Each branch writes the URL for the selected kind into openURLText, shows only the options
     * that apply, and stores four page settings in the builder wizard; the settings must be set in
     * every branch because they persist between calls.
     */
    public void onChange(){

        if (fullText_rbtn.getSelection()){

            // The search URL is rebuilt from the checkbox states on every call, so toggling the
            // navigator or search bar box updates the shown URL.
            openURLText.setText(getSearchURL());
            setControlEnabled(openURLText, false);
            openURLText.setEditable(false);
            setControlEnabled(openURLLabel, false);
            if(isXPage){
            	//doesn't support search prefs yet
                setControlEnabled(showSearchBar_cbbtn, false);
                setControlEnabled(showNavigator_cbbtn, false);
                setControlEnabled(addEngineButton, false);
                setControlEnabled(showAllDocByID_cbbtn, false);
                setControlEnabled(noneText, true);
                getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,false);
                getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, false);
            }else{
            	setControlEnabled(showSearchBar_cbbtn, true);
            	setControlEnabled(showNavigator_cbbtn, true);
            	setControlEnabled(addEngineButton, true);
            	setControlEnabled(showAllDocByID_cbbtn, false);
            	setControlEnabled(noneText, false);
            	// For views the search preferences are checked by default and cannot be
            	// deselected.
            	getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,true);
            	getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, true);
            }
            // The generated search URL is accepted without validation; any error the text listener
            // raised while setting it is cleared below.
            setPageComplete(true);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_REQUIRED,true);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME,true);
            setErrorMessage(null);
        }else if (openView_rbtn.getSelection()){

            //disable all preferences
            getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_REQUIRED,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME,false);
            if(isXPage){
                setControlEnabled(showNavigator_cbbtn, false);
                setControlEnabled(noneText, true);
            }else{
            	setControlEnabled(showNavigator_cbbtn, true);
            	setControlEnabled(noneText, false);
            }
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);

            openURLText.setText(getOpenViewURL());
            setControlEnabled(openURLText, false);
            openURLText.setEditable(false);
            setControlEnabled(openURLLabel, false);
            setPageComplete(true);
            setErrorMessage(null);
        }else if (openFrameset_rbtn.getSelection()){

            //disable all preferences
            getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_REQUIRED,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME,false);
            openURLText.setText(getOpenFramesetUrl());
            setControlEnabled(openURLText, false);
            openURLText.setEditable(false);
            setControlEnabled(openURLLabel, false);
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, true);
            setControlEnabled(noneText, false);
            setPageComplete(true);
            setErrorMessage(null);
        }else if (openDocByKey_rbtn.getSelection()){

            // The document-by-key URL carries a <key> placeholder, which onNext keeps as a
            // preference, so all four settings are turned on.
            getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, true);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,true);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_REQUIRED,true);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME,true);
            openURLText.setText(getOpenDocByKeyUrl());
            setControlEnabled(openURLText, false);
            openURLText.setEditable(false);
            setControlEnabled(openURLLabel, false);
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);
            setControlEnabled(noneText, true);
            setPageComplete(true);
            setErrorMessage(null);
        }else if (openNotesObject_rbtn.getSelection()){

            //disable all preferences
            getBuilderWizard().setPageSetting(WidgetCreatorPage.CHECK_PREFS_BYDEFAULT, false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_PREFS,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_DESELECT_REQUIRED,false);
            getBuilderWizard().setPageSetting(WidgetCreatorPage.DISABLE_EDIT_DISPLAYNAME,false);
            // If both sources are null, or the view context has no URL, the field keeps its
            // previous text.
            if (context != null && context.getUrl() != null) {
            	openURLText.setText(context.getUrl());
            } else if (xspInfo != null) {
            	openURLText.setText(xspInfo.getUrl());
            }
            setControlEnabled(openURLText, true);
            openURLText.setEditable(true);
            setControlEnabled(openURLLabel, true);
            setControlEnabled(showSearchBar_cbbtn, false);
            setControlEnabled(showNavigator_cbbtn, false);
            setControlEnabled(addEngineButton, false);
            setControlEnabled(showAllDocByID_cbbtn, false);
            setControlEnabled(noneText, false);
            // Same check as the text listener, run here because selecting this radio may leave the
            // existing text unchanged and so fire no modify event.
            String url = openURLText.getText();
            if( url.equals("") //$NON-NLS-1$
                    || !isValidNotesUrl(url)){
                    	setPageComplete(false);
                    	setErrorMessage(Messages.getString("NotesTypeSelectionPage.ValidNotesURL")); //$NON-NLS-1$
                    }else{
                    	setPageComplete(true);
                    	setErrorMessage(null);
                    }
        }
    }

    /**
     * Hiding a control also excludes it from its GridLayout so it takes no space, and relaying the
     * parent applies the change at once. Layout data must be a GridData or null; with null the
     * control is only hidden and disabled.
     */
    private void setControlEnabled(Control control, boolean enabled){
        control.setEnabled(enabled);
        control.setVisible(enabled);
        GridData data = (GridData) control.getLayoutData();
        if(data != null){
            data.exclude = !enabled;
        }
        control.getParent().layout(true);
    }

    private boolean isValidNotesUrl(String url){
    	if(url.toLowerCase().indexOf("notes://") >= 0){ //$NON-NLS-1$
    		return true;
    	}else{
    		return false;
    	}
    }

    private String getSearchURL(){

        if (context == null && xspInfo == null){
            return ""; //$NON-NLS-1$
        }

        if(isXPage && xspInfo != null){
        	String url = xspInfo.getUrl();
        	WidgetPreference[] prefs = getXPageSearchPrefs(url);
        	if(prefs.length == 0){
        		return ""; //$NON-NLS-1$
        	}
        	return url;
        }

        String base = context.getSearchUrl(1);
        if(base == null || base.length() == 0){
            return ""; //$NON-NLS-1$
        }
        String url = base + "?OpenView"; //$NON-NLS-1$

        // check box selections overrides default
        if (!showNavigator_cbbtn.getSelection()){
            url += "&hidenavigator"; //$NON-NLS-1$
        }

        if (!showSearchBar_cbbtn.getSelection()){
            // These sbcontrol values must stay the same as the enum values in getSearchPrefs,
            // which rebuilds the same parameter as a preference.
            url += "&sbcontrol=10"; //$NON-NLS-1$
        }else{
            url += "&sbcontrol=1"; //$NON-NLS-1$
        }

        url += "&query=searchFor"; //$NON-NLS-1$

        return url;
    }

    private String getOpenViewURL(){

        if (context == null && xspInfo == null){
            return ""; //$NON-NLS-1$
        }

        if(isXPage){
        	return xspInfo.getUrl();
        }

        String base = context.getSearchUrl(1);
        if(base == null || base.length() == 0){
            return ""; //$NON-NLS-1$
        }
        String url = base + "?OpenView"; //$NON-NLS-1$

        // check box selections overrides default
        if (!showNavigator_cbbtn.getSelection()){
            url += "&hidenavigator"; //$NON-NLS-1$
        }

        return url;
    }
    
	/**
	 * Builds the two preferences for a view search: a Yes/No enum for the search bar mapped to
	 * "1"/"10" and set from the checkbox, and a required query with an empty value for the widget
	 * user to fill.
	 */
	private WidgetPreference[] getSearchPrefs() {
		WidgetPreference p[] = new WidgetPreference[2];
		
		p[0] = new WidgetPreference(Messages.getString("NotesTypeSelectionPage.Show.Search.Bar"), "sbcontrol"); //$NON-NLS-1$ //$NON-NLS-2$
		p[0].setEnum(true);
		p[0].setEnumDisplayValues(new String[] {Messages.getString("NotesTypeSelectionPage.Yes"),Messages.getString("NotesTypeSelectionPage.No")}); //$NON-NLS-1$ //$NON-NLS-2$
		p[0].setEnumValues(new String[] {"1", "10"}); //$NON-NLS-1$ //$NON-NLS-2$
		if(showSearchBar_cbbtn.getSelection()){
			p[0].setValue("1"); //$NON-NLS-1$
		}else{
			p[0].setValue("10"); //$NON-NLS-1$
		}
		p[0].setRequired(false);
		
		p[1] = new WidgetPreference(Messages.getString("NotesTypeSelectionPage.Full.Text.Query"), "query"); //$NON-NLS-1$ //$NON-NLS-2$
		p[1].setRequired(true);
		p[1].setValue(""); //$NON-NLS-1$
		
		return p;
    
    }

	/**
	 * Keeps only fragment preferences with a non-empty value and drops the one named "vm"; an
	 * empty result makes getSearchURL report that the XPage has no search.
	 */
	private WidgetPreference[] getXPageSearchPrefs(String url) {
		
		WidgetPreference allPrefs[] = FragmentUtils.extractPreferences(url);
    	ArrayList<WidgetPreference> list = new ArrayList<WidgetPreference>();
    	for(int i=0; i<allPrefs.length;i++){
    		if(allPrefs[i].getValue().length() != 0 && !allPrefs[i].getName().equals("vm")){
    			//filter out empty values ones and vm property
    			list.add(allPrefs[i]);
    		}
    	}
    	return list.toArray(new WidgetPreference[0]);
	}

	private String getOpenFramesetUrl(){
        
		if (context == null){
            return ""; //$NON-NLS-1$
        }
		
		String url = context.getUrl();
		if(url == null || url.length() == 0){
            return ""; //$NON-NLS-1$
        }
		//cut the url off right after ?openframeset
		String OPENFRAMESET = "?openframeset"; //$NON-NLS-1$
		int openSetIndex = url.toLowerCase().indexOf(OPENFRAMESET);
		if(openSetIndex != -1){
			url = url.substring(0, openSetIndex+OPENFRAMESET.length());
		}

		if(showAllDocByID_cbbtn.getSelection() && viewUnid != null) {
			url = url + "&View=" +viewUnid;  //$NON-NLS-1$
		}
		return url;
	}
    
    private String getOpenDocByKeyUrl(){
        
    	if (context == null){
            return ""; //$NON-NLS-1$
        }
    	
    	String base = context.getSearchUrl(1);
        if(base == null || base.length() == 0){
            return ""; //$NON-NLS-1$
        }
        return base + "/<key>?OpenDocumentByKey"; //$NON-NLS-1$
    }
    
	/**
	 * Never returns null: the XPage title, else the view context title, else the empty string.
	 */
	private String getContextTitle() {

		String title = null;
		if(isXPage && xspInfo != null){
			title = xspInfo.getTitle();
		}else if(context != null){
			title = context.getTitle();
		}
		if (title == null){
			return ""; //$NON-NLS-1$
		}
		return title;
	}

    /**
     * Converts the current choice into the wizard's URL and preferences. For every choice but full
     * text, the URL is whatever the field holds and preferences come from it; for full text they
     * are rebuilt from the checkboxes as they are at the moment Next is pressed.
     */
    protected boolean onNext() {
        Map<String,String> m = new HashMap<String,String>();

        WidgetPreference prefs[];
        String url;
        if(!fullText_rbtn.getSelection() ){
                url = openURLText.getText();
                WidgetPreference allPrefs[] = FragmentUtils.extractPreferences(url);
                ArrayList<WidgetPreference> list = new ArrayList<WidgetPreference>();
                // A preference is kept if the URL contains its name as a placeholder in angle
                // brackets, even with an empty value, or if it has a non-empty value; empty ones
                // that are not placeholders are dropped.
                for(int i=0; i<allPrefs.length;i++){
                    if(url.indexOf("<"+allPrefs[i].getName()+">") != -1){ //$NON-NLS-1$ //$NON-NLS-2$
                        list.add(allPrefs[i]);
                    }else if(!allPrefs[i].getValue().equals("")){ //$NON-NLS-1$
                    	list.add(allPrefs[i]);
                    }
                }
                prefs = list.toArray(new WidgetPreference[0]);
        }else{
            url = getSearchURL();
            if(isXPage){
            	prefs = getXPageSearchPrefs(url);
            }else{
            	prefs = getSearchPrefs();
            }
        }

        // Routing preferences such as the view or frameset commands are hidden so they stay in the
        // URL without being shown to the widget user.
        hideDefaultPrefs(prefs);
        
        BaseBuilderWizard wizard = getBuilderWizard();
        wizard.setUrl(url);
        wizard.setPreferences(prefs);
        
        m.put(NotesPalleteItem.TYPE, NotesPalleteItem.DEFAULT);
        // Widget data is replaced, not merged: whatever earlier pages stored is cleared and only
        // the type entry remains.
        getBuilderWizard().getWidgetData().clear();
        getBuilderWizard().getWidgetData().putAll(m);

        // Views take the wizard image from their search action when one exists; XPages set no
        // image.
        if(!isXPage){
        	IAction action = NotesView.getSearchAction(1, context);
        	if(action != null){
        		((NotesBuilderWizard)getBuilderWizard()).setImage(action.getImageDescriptor());
        	}
        }

        // Moving on is never blocked here; page completeness is enforced through setPageComplete
        // instead.
        return true;
    }
    
    /**
     * Marks each preference whose name, lowercased, is in hiddenPrefs as hidden, e.g. "OpenView"
     * matches "openview"; the array is changed in place.
     */
    private void hideDefaultPrefs(WidgetPreference[] prefs){
    	for (int i = 0; i < prefs.length; i ++){
    		if(hiddenPrefs.contains(prefs[i].getName().toLowerCase())){
    			prefs[i].setHidden(true);
    		}
    	}
    }

    protected void onShowPage() {
        // this method intentionally does nothing
    }
    
    /**
     * Null until the search engine checkbox has been checked at least once; unchecking does not
     * clear it.
     */
    public String getEngineURL(){
    	return addEngineURL;
    }
}
