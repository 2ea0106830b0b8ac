/*
 * Checks that FillFormAction, used the way an Eclipse action delegate is, composes a Memo document
 * in the test database. It gets the widget input and preferences by adapting its selection to a
 * Map. The widget is first registered in the PalleteStore, and the action id embeds the widget id
 * as com.ibm.notes.toolbox.form.<id>.fill. selectionChanged is called before run, and both run on
 * the UI thread through TestSupport.ui. A second delegate whose selection cannot be adapted to a
 * Map must leave the number of rows in the Memos view unchanged.
 */
package com.ibm.notes.toolbox.provider.form;

import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lotus.domino.local.ViewEntry;
import lotus.domino.local.ViewEntryCollection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

/** A form widget's action composes its document from the selection it is given. */
public class FillFormActionTest {

    /**
     * A selection that is also IAdaptable. It answers a request for Map.class with the map it
     * wraps and returns null for any other class. The map is also the single element of the
     * selection.
     */
    static class AdaptableSelection extends StructuredSelection implements IAdaptable {
        final Map map;

        AdaptableSelection(Map map) {
            super(map);
            this.map = map;
        }

        public <T> T getAdapter(Class<T> adapter) {
            return adapter == Map.class ? adapter.cast(map) : null;
        }
    }

    @Test
    public void composesTheFormOfTheActionsWidget() throws Exception {
        TestSupport.useTestData();
        // The Due preference is ISO text here, unlike the US-style text of the double-click test,
        // so that date parsing is exercised through this path too.
        Widget widget = FormDoubleClickCommandTest.formWidget("1111222233334444", "test.nsf", "", "By action", "2021-03-04");
        PalleteStore.getInstance().addPalleteItem(widget);
        Properties prefs = new Properties();
        prefs.put("Subject", "By action");
        prefs.put("Due", "2021-03-04");
        // The delegate reads these two keys: the widget input under data.input and the preferences
        // under data.preferences.
        Map map = new HashMap();
        map.put("data.input", widget.getInput());
        map.put("data.preferences", prefs);

        FillFormAction delegate = new FillFormAction();
        Action action = new Action() {
        };
        // The id follows the form com.ibm.notes.toolbox.form.<widget id>.fill, which names the
        // registered widget.
        action.setId("com.ibm.notes.toolbox.form." + widget.getID() + ".fill");
        ui(() -> {
            delegate.selectionChanged(action, new AdaptableSelection(map));
            delegate.run(action);
            return null;
        });
        assertEquals("Memo", FormDoubleClickCommandTest.composed("By action").getItemValueString("Form"));
        // The Due text "2021-03-04" has to be stored as a Notes DateTime rather than as text, so
        // the preference of type Date Time was parsed.
        assertEquals(lotus.domino.local.DateTime.class, FormDoubleClickCommandTest.composed("By action").getItemValue("Due").get(0).getClass());

        // A selection that gives no map composes nothing, whatever ran before.
        int memos = memos();
        // A new delegate gets a plain selection of a String, which is not IAdaptable, so no map is
        // found and the action has nothing to compose.
        ui(() -> {
            FillFormAction other = new FillFormAction();
            other.selectionChanged(action, new StructuredSelection("no map"));
            other.run(action);
            return null;
        });
        assertEquals(memos, memos());
    }

    /**
     * Counts the rows of the Memos view by walking getFirstEntry and getNextEntry until null.
     */
    private static int memos() throws Exception {
        ViewEntryCollection entries = NotesSessionJob.createSession().findDatabase("1111222233334444").getView("Memos").getAllEntries();
        int count = 0;
        for (ViewEntry e = entries.getFirstEntry(); e != null; e = entries.getNextEntry(e)) {
            count++;
        }
        return count;
    }
}
