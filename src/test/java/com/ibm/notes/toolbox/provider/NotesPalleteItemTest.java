/*
 * Round-trips palette items through the XML a toolbox stores. saveData writes into a memento,
 * which is serialized and reparsed as a DOM element. A widget reloaded by the provider from the
 * item's ID, title, description and URL then reads that element with loadData. The test compares
 * inputs, action types and view IDs for form, view and untyped items, and checks that URL
 * placeholders such as <q> are filled from preferences.
 */
package com.ibm.notes.toolbox.provider;

import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.XMLMemento;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.workplace.noteswc.NotesViewContext;

/** Widgets saved and restored keep their data, action types and view state. */
public class NotesPalleteItemTest {
    static final NotesViewPalleteProvider PROVIDER = new NotesViewPalleteProvider();

    /** The item's saved data, written out and read back into a widget loaded as the toolbox loads it. */
    static NotesPalleteItem restored(NotesPalleteItem item) throws Exception {
        // Serializing to a string and parsing with a plain DOM builder means loadData gets an
        // ordinary org.w3c.dom Element, not the memento that wrote it.
        XMLMemento memento = XMLMemento.createWriteRoot("item");
        item.saveData(memento);
        StringWriter out = new StringWriter();
        memento.save(out);
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(out.toString()))).getDocumentElement();
        // Only the four basic fields come from the loader, so everything else the widget needs
        // must arrive through loadData.
        NotesPalleteItem loaded = (NotesPalleteItem) PROVIDER.loadWidget(item.getID(), item.getTitle(), item.getDescription(), item.getUrl());
        loaded.loadData(element);
        return loaded;
    }

    @Test
    public void restoresFormAndViewItems() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : new String[] { "server", "database", "DB_PATH", "form_name", "doc_url", "REPLICA_ID" }) {
            data.put(key, key + " value");
        }
        // TYPE decides the action types. FORM gives only the open-in-tab custom action and no view
        // ID; DEFAULT gives three actions and NotesView2's ID.
        data.put("TYPE", "FORM");
        NotesPalleteItem form = (NotesPalleteItem) PROVIDER.createWidget("f1", "Form", null, new WidgetPreference[0], data);
        NotesPalleteItem loadedForm = restored(form);
        assertEquals(form.getInput(null), loadedForm.getInput(null));
        assertEquals(Arrays.asList(WidgetActionType.CUSTOM_ACTION_OPEN_IN_TAB), loadedForm.getActionTypes());
        assertNull(loadedForm.getViewId());

        data.put("TYPE", "DEFAULT");
        NotesPalleteItem view = (NotesPalleteItem) PROVIDER.createWidget("v1", "View", null, new WidgetPreference[0], data);
        // The <q> placeholder is replaced by the value of the preference named q, so red turns the
        // URL into ...?OpenView&query=red, both in the input and in the processedUrl of the
        // view-state memento.
        view.setUrl(VIEW + "?OpenView&query=<q>");
        view.setTitle("Memos");
        WidgetPreference q = new WidgetPreference("q", "q");
        q.setValue("red");
        NotesViewContext input = (NotesViewContext) restored(view).getInput(new WidgetPreference[] { q });
        assertEquals(VIEW + "?OpenView&query=red", input.getUrl());
        assertEquals("Memos", input.getTitle());
        assertEquals(Arrays.asList(WidgetActionType.OPEN_IN_NEW_WINDOW, WidgetActionType.OPEN_IN_TAB, WidgetActionType.OPEN_IN_SIDE_BAR),
            restored(view).getActionTypes());
        assertEquals(NotesView2.ID, restored(view).getViewId());
        assertEquals(VIEW + "?OpenView&query=red", view.toViewStateMemento("v1", new WidgetPreference[] { q }).getString("processedUrl"));

        // With no TYPE and null preferences, the reloaded item still offers three action types.
        data.remove("TYPE");
        assertEquals(3, restored((NotesPalleteItem) PROVIDER.createWidget("n1", "None", null, null, data)).getActionTypes().size());
    }
}
