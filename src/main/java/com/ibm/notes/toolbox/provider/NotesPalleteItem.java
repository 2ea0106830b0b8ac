/*
 * Palette item for Notes content that stores server, database, path, form name, replica ID and
 * document URL, plus a type string. loadData fills these from XML element attributes and saveData
 * writes them back to a memento under the same keys. When type equals FORM, the item offers a
 * single custom open-in-tab action, supplies a parameter map as input and names no view. Otherwise
 * it offers three open actions and supplies a NotesViewContext built from the URL after preference
 * substitution.
 */
package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.workplace.noteswc.NotesViewContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;

public class NotesPalleteItem extends ViewWidget {
    public static final String SERVER_KEY = "server"; //$NON-NLS-1$
    public static final String DB_KEY = "database"; //$NON-NLS-1$
    public static final String DB_PATH = "DB_PATH";
    public static final String FORM_NAME_KEY = "form_name"; //$NON-NLS-1$
    public static final String DOC_URL = "doc_url"; //$NON-NLS-1$
    public static final String FORM = "FORM"; //$NON-NLS-1$
    public static final String DEFAULT = "DEFAULT"; //$NON-NLS-1$
    public static final String TYPE = "TYPE"; //$NON-NLS-1$
    public static final String REPLICA_ID = "REPLICA_ID";

    /**
     * These are filled by loadData or the setters; getInput and saveData pass them on as they are.
     */
    private String server, db, dbPath, formName, replicaID;
    private List _actionTypes;
    private List formTypes;
    private String type;
    private String docURL;

    // Constructor
    public NotesPalleteItem(String id, String title, String url, String description, WidgetProvider wp) {
        super(id, title, description, url, wp);
    }

    /**
     * Sets only the title and the inherited provider field; the ID, URL and description stay
     * unset.
     */
    public NotesPalleteItem(String title, WidgetProvider wp) {
        super.setTitle(title);
        this.provider = wp;
    }

    @Override
    public void setUrl(String newUrl) {
        super.setUrl(newUrl);
    }

    private static WidgetPreference[] extractPreferences(String fullPreferences) {
        List tempPrefs = new LinkedList();
        // see if any preferences were specified in the url and add them
        String[] splitPref = fullPreferences.split(">"); //$NON-NLS-1$
        for (int i = 0; i < splitPref.length; i++) {
            String currentStr = splitPref[i];
            int nameStart = 0;
            int nameEnd = 0;
            int valueStart = 0;
            if (i == 0) {
                nameStart = currentStr.indexOf('?');
                nameEnd = currentStr.indexOf('<');
                valueStart = nameEnd + 1;
            } else {
                nameStart = currentStr.indexOf('&');
                nameEnd = currentStr.indexOf('<');
                valueStart = nameEnd + 1;
            }

            if (nameEnd >= 0) {
                String prefName = currentStr.substring(nameStart + 1, nameEnd - 1);
                String prefValue = currentStr.substring(valueStart, currentStr.length());
                WidgetPreference tempPref = new WidgetPreference(prefValue, prefName);
                tempPrefs.add(tempPref);
            }
        }
        WidgetPreference[] preferenceArray = (WidgetPreference[]) tempPrefs.toArray(new WidgetPreference[0]);
        return preferenceArray;
    }

    /*
     * Replaces spaces and commas with their percent-encoded forms.
     */
    public static String urlEncode(String string) {
        // Example: "my db,1" becomes "my%20db%2C1"; replaceAll takes a regex, but a space and a
        // comma match only themselves.
        if (string == null) {
            return "";
        }
        string = string.replaceAll(" ", "%20");
        string = string.replaceAll(",", "%2C");
        return string;
    }

    public List getActionTypes() {
        // Both lists are built once, on the first call, and the same instances are returned
        // afterwards, so a caller that changes a returned list changes it for later calls too.
        if (_actionTypes == null) {
            _actionTypes = new ArrayList();
            _actionTypes.add(WidgetActionType.OPEN_IN_NEW_WINDOW);
            _actionTypes.add(WidgetActionType.OPEN_IN_TAB);
            _actionTypes.add(WidgetActionType.OPEN_IN_SIDE_BAR);
        }
        if (formTypes == null) {
            formTypes = new ArrayList();
            formTypes.add(WidgetActionType.CUSTOM_ACTION_OPEN_IN_TAB);

        }
        // The FORM test is case-sensitive, and a null type, as before loadData or setType, counts
        // as a non-form item.
        if (type != null && type.equals(FORM)) {
            return formTypes;
        } else {
            return _actionTypes;
        }
    }

    public WidgetActionType getDefaultActionType() {
        return WidgetActionType.OPEN_IN_TAB;
    }

    @Override
    public IMemento toViewStateMemento(String forVisibleInstance, WidgetPreference[] preferences) {
        IMemento memento = super.toViewStateMemento(forVisibleInstance, preferences);
        // Stores the URL with preferences already substituted, in addition to the inherited
        // memento content.
        memento.putString("processedUrl", getRenderingUrl(preferences)); //$NON-NLS-1$
        return memento;
    }

    protected String getRenderingUrl(WidgetPreference[] preferences) {
        String localUrl = getUrl();

        localUrl = FragmentUtils.substituePreferences(localUrl, preferences);
        return localUrl;
    }

    public Object getInput(WidgetPreference[] posConfig) {
        Map params = new HashMap();

        // Form items skip URL processing and hand over their stored fields as a map keyed by the
        // class constants; the posConfig preferences are not used on this path.
        if (type != null && type.equals(FORM)) {
            params.put(SERVER_KEY, server);
            params.put(DB_KEY, db);
            params.put(FORM_NAME_KEY, formName);
            params.put(DOC_URL, docURL);
            params.put(REPLICA_ID, replicaID);
            params.put(DB_PATH, dbPath);
            return params;
        } else {
            // Non-form items get a context whose URL has had the given preferences substituted and
            // whose title is this item's title.
            NotesViewContext context = new NotesViewContext(getRenderingUrl(posConfig));
            context.setTitle(getTitle());
            return context;
        }
    }

    public boolean loadData(Element elem) {
        // DOM getAttribute returns an empty string for a missing attribute, so absent fields load
        // as empty strings, not null.
        server = elem.getAttribute(SERVER_KEY);
        db = elem.getAttribute(DB_KEY);
        formName = elem.getAttribute(FORM_NAME_KEY);

        docURL = elem.getAttribute(DOC_URL);
        replicaID = elem.getAttribute(REPLICA_ID);
        dbPath = elem.getAttribute(DB_PATH);

        String elemType = elem.getAttribute(TYPE);

        // A missing or empty TYPE attribute becomes DEFAULT, so loaded items are never left with a
        // null type.
        if (elemType == null || elemType.length() == 0) {
            type = DEFAULT;
        } else {
            type = elemType;
        }
        return true;
    }

    /**
     * Writes the same keys that loadData reads, so a saved item can be loaded again with the same
     * fields.
     */
    public void saveData(IMemento memento) {
        memento.putString(SERVER_KEY, server);
        memento.putString(DB_KEY, db);
        memento.putString(FORM_NAME_KEY, formName);
        memento.putString(TYPE, type);
        memento.putString(DOC_URL, docURL);
        memento.putString(REPLICA_ID, replicaID);
        memento.putString(DB_PATH, dbPath);
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getServer() {
        return server;
    }

    public String getReplicaID() {
        return replicaID;
    }

    public void setReplicaID(String replicaID) {
        this.replicaID = replicaID;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDocURL(String docURL) {
        this.docURL = docURL;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public String getSidebarViewImagePath() {
        return "icons/notes16.png";
    }

    public String getSidebarViewClass() {
        // Form items have no sidebar view class and no view ID; other items use NotesView2.
        if (type != null && type.equals(FORM)) {
            return null;
        }
        return NotesView2.ID;
    }

    public String getViewId() {
        if (type != null && type.equals(FORM)) {
            return null;
        }
        return NotesView2.ID;
    }

    public String getPerspectiveId() {
        return "com.ibm.notes.toolbox.provider.NotesPerspective"; //$NON-NLS-1$
    }
}
