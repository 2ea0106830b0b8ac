/*
 * Tests ViewReader against the test data Memos view and its documents. Handler records the view
 * metadata and rows delivered by requestViewMetaData and requestDocumentValues. The test waits for
 * those callbacks with waitUntil, so they can arrive on another thread. Form records what
 * requestFormValues reports, and its fields are asserted right after the call, so that path is
 * expected to finish before it returns.
 */
package com.ibm.notes.toolbox.provider.form.viewreader;

import static com.ibm.notes.toolbox.provider.TestSupport.DB;
import static com.ibm.notes.toolbox.provider.TestSupport.DOC1;
import static com.ibm.notes.toolbox.provider.TestSupport.DOC2;
import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static com.ibm.notes.toolbox.provider.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.TestSupport;

/** A Notes view read for wiring, and the form values of a document. */
public class ViewReaderTest {

    static class Handler extends ViewCallbackHandler {
        /**
         * Volatile because the reader fills these from another thread while the test polls them.
         */
        volatile List<String> columns, reserved;
        volatile String name;
        volatile List<Properties> rows;

        public void setColumnNames(List<String> attrNames, List<String> rsvAttrNames) {
            columns = attrNames;
            reserved = rsvAttrNames;
        }

        public void setViewName(String viewName) {
            name = viewName;
        }

        public void setColumnValues(List<Properties> values) {
            rows = values;
        }
    }

    /**
     * Collects form metadata, the item map and the completion flag. Its fields are plain because
     * they are checked only after requestFormValues returns.
     */
    static class Form extends FormCallbackHandler {
        String[] meta;
        Map items;
        boolean complete;

        public void setFormMetaData(String formName, String server, String dbName, String dbPath, String replicaID) {
            meta = new String[] { formName, server, dbName, dbPath, replicaID };
        }

        public void setItemMap(Map iMap) {
            items = iMap;
        }

        public void setFactoryItemsComplete(boolean complete) {
            this.complete = complete;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
    }

    @Test
    public void readsTheViewNameColumnsAndRows() throws Exception {
        Handler h = new Handler();
        ViewReader.requestViewMetaData(VIEW + "?OpenView", h);
        assertTrue(waitUntil(() -> h.name != null));
        assertEquals("Test DB - Memos", h.name);
        assertEquals(Arrays.asList("Subject", "Count", "Category"), h.columns);
        // DocumentURL is reported apart from the view columns, as a reserved name.
        assertEquals(Arrays.asList("DocumentURL"), h.reserved);

        // A null column selection reads every column in order, naming them s, c and k.
        ViewReader.requestDocumentValues(VIEW, h, null, new String[] { "s", "c", "k" });
        assertTrue(waitUntil(() -> h.rows != null));
        assertEquals(2, h.rows.size());
        Properties first = h.rows.get(0);
        assertEquals("First", first.get("s"));
        // The view column gives the number as "3.0", whereas the form values below give the Count
        // item as "3".
        assertEquals("3.0", first.get("c"));
        assertEquals("Red", first.get("k"));
        assertEquals(DOC1, first.get("DocumentURL"));
        // The reported DocumentURL has to resolve in a live session.
        NotesSessionJob.createSession().resolve((String) first.get("DocumentURL"));

        Handler none = new Handler();
        // A view that does not exist still calls back, with an empty row list rather than null.
        ViewReader.requestDocumentValues(DB + "/Nowhere", none, null, new String[0]);
        assertTrue(waitUntil(() -> none.rows != null));
        assertTrue(none.rows.isEmpty());
    }

    @Test
    public void readsTheChosenColumnsInTheirOrder() throws Exception {
        Handler h = new Handler();
        // Column indexes pair with names by position: column 2 becomes cat and column 0 becomes
        // subject.
        ViewReader.requestDocumentValues(VIEW, h, new int[] { 2, 0 }, new String[] { "cat", "subject" });
        assertTrue(waitUntil(() -> h.rows != null));
        Properties second = h.rows.get(1);
        // Three entries: the two chosen columns plus DocumentURL.
        assertEquals(3, second.size());
        assertEquals("Blue", second.get("cat"));
        assertEquals("Second", second.get("subject"));
    }

    @Test
    public void readsTheFormValuesOfADocument() throws Exception {
        Form f = new Form();
        ViewReader.requestFormValues(DOC1, f);
        assertTrue(f.complete);
        assertEquals(Arrays.asList("Memo", "", "test.nsf", "test.nsf", "1111222233334444"), Arrays.asList(f.meta));
        // Each item maps to a two-element list: its value as text, then a numeric type code.
        assertEquals(Arrays.asList("First", 1280), f.items.get("Subject"));
        assertEquals(Arrays.asList("3", 768), f.items.get("Count"));
        assertEquals(1024, ((List) f.items.get("Due")).get(1));
        // Internal $ items and the Form item are left out of the map; the form name comes through
        // the metadata instead.
        assertFalse(f.items.containsKey("$Revisions"));
        assertFalse(f.items.containsKey("Form"));
        Form second = new Form();
        ViewReader.requestFormValues(DOC2, second);
        assertEquals(Arrays.asList("Second", 1280), second.items.get("Subject"));
        // Reading a second document leaves the first handler's map unchanged, so each request
        // fills its own map.
        assertEquals(Arrays.asList("First", 1280), f.items.get("Subject"));

        Form none = new Form();
        // A null URL still reports completion but never sets metadata.
        ViewReader.requestFormValues(null, none);
        assertTrue(none.complete);
        assertNull(none.meta);
    }
}
