/*
 * Tests that the form double-click command composes a document on the widget's form, with items
 * set from the widget preferences. formWidget builds a Memo-form widget through
 * NotesFormPalleteProvider. doubleClick runs the workbench command on the UI thread. composed then
 * looks the result up by subject in the Memos view. The tests also cover DateParser, including its
 * user patterns and its use from several threads, the redirect of a local mail replica to the
 * configured mail database, and the order in which the database is looked up. The dateFormats
 * preference is shared state and is cleared after each test.
 */
package com.ibm.notes.toolbox.provider.form;

import static com.ibm.notes.toolbox.provider.TestSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lotus.domino.DateTime;
import lotus.domino.local.Database;
import lotus.domino.local.Document;
import lotus.domino.local.ViewEntry;
import lotus.domino.local.ViewEntryCollection;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.Activator;
import com.ibm.notes.toolbox.provider.NotesFormPalleteProvider;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;

/** Double-clicking a form widget composes a document on its form, prefilled from its preferences. */
public class FormDoubleClickCommandTest {
    /**
     * The test data directory returned by useTestData; one test writes an extra database file into
     * it.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        dir = TestSupport.useTestData();
    }

    @After
    public void tearDown() {
        // Clears the user date patterns so that the patterns set by one test do not change the
        // parsing in later tests.
        Activator.getDefault().getPluginPreferences().setValue("dateFormats", "");
    }

    /** A form widget on the Memo form whose Subject is the given text and whose Due is a date. */
    static Widget formWidget(String replicaId, String database, String dbPath, String subject, String due) {
        // Widget input keys as the form provider reads them; server and doc_url stay empty for a
        // local database.
        Map<String, String> data = new HashMap<String, String>();
        data.put("TYPE", "FORM");
        data.put("server", "");
        data.put("database", database);
        data.put("DB_PATH", dbPath);
        data.put("form_name", "Memo");
        data.put("doc_url", "");
        data.put("REPLICA_ID", replicaId);
        WidgetPreference s = new WidgetPreference("Subject", "Subject");
        s.setValue(subject);
        WidgetPreference d = new WidgetPreference("Due", "Due");
        d.setValue(due);
        d.setDataType("Date Time");
        // The id is derived from the subject, so each distinct subject in these tests gives its
        // own widget id, and the same subject gives the same id.
        String id = "form" + Math.abs(subject.hashCode());
        Widget widget = new NotesFormPalleteProvider().createWidget(id, "Memo", null, new WidgetPreference[] { s, d }, data);
        widget.setID(id); // as the builder wizard does
        return widget;
    }

    /**
     * Runs the double-click command on the UI thread, with the widget both as the event trigger
     * and as the "item" parameter.
     */
    static void doubleClick(Widget widget) throws Exception {
        ui(() -> {
            Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.ibm.notes.toolbox.formDoubleclickAction");
            // The workbench hands the handler SWT events as triggers, so the widget goes as "item" too.
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("item", widget);
            return command.executeWithChecks(new ExecutionEvent(command, parameters, widget, null));
        });
    }

    /** The Memo document of the test data with this subject, or null. */
    static Document composed(String subject) throws Exception {
        // The test data database, found by its replica id.
        Database db = NotesSessionJob.createSession().findDatabase("1111222233334444");
        ViewEntryCollection entries = db.getView("Memos").getAllEntries();
        for (ViewEntry e = entries.getFirstEntry(); e != null; e = entries.getNextEntry(e)) {
            // Matches on the first view column, which holds the Subject in the test data.
            if (subject.equals(e.getColumnValues().get(0))) {
                return db.getDocumentByUNID(e.getUniversalID());
            }
        }
        return null;
    }

    @Test
    public void composesADocumentPrefilledFromThePreferences() throws Exception {
        // "01/02/20 3:04 PM" is read month-first with a 12-hour clock, giving 2020-01-02 15:04, as
        // the assertion below expects.
        doubleClick(formWidget("1111222233334444", "test.nsf", "", "Double-clicked", "01/02/20 3:04 PM"));
        Document doc = composed("Double-clicked");
        assertNotNull(doc);
        // Count is not set by any preference; it is expected as the string "1" on the new
        // document.
        assertEquals("1", doc.getItemValueString("Count"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-02 15:04"),
            ((DateTime) doc.getItemValue("Due").get(0)).toJavaDate());
    }

    @Test
    public void parsesDatesWithTheUserPatternsFirst() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // With no user patterns, "01/02/20" is month-first (January 2), while the dotted day-first
        // text and the empty string give null.
        assertEquals(day.parse("2020-01-02"), DateParser.parseDate("01/02/20"));
        assertNull(DateParser.parseDate("02.01.2020"));
        assertNull(DateParser.parseDate(""));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"), DateParser.parseDate("2020-01-02 03:04:05"));
        // User patterns are separated by "|". "bad'" has an unterminated quote, which
        // SimpleDateFormat rejects, and the following assertions expect the other two patterns
        // still to apply.
        Activator.getDefault().getPluginPreferences().setValue("dateFormats", "dd.MM.yyyy|bad'|dd/MM/yy");
        // The user pattern dd/MM/yy now wins over the built-in month-first reading, so "01/02/20"
        // becomes February 1.
        assertEquals(day.parse("2020-02-01"), DateParser.parseDate("01/02/20"));
        assertEquals(day.parse("2020-01-02"), DateParser.parseDate("02.01.2020"));
        // Text that no user pattern matches still falls through to the built-in patterns.
        assertEquals(day.parse("2020-01-02"), DateParser.parseDate("2020-01-02"));
    }

    @Test
    public void parsesDatesOnSeveralThreadsAtOnce() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Four threads parse at once, because a shared SimpleDateFormat is not thread-safe and
        // concurrent use can return wrong dates.
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
        for (int t = 1; t <= 4; t++) {
            // Each thread gets its own text: t = 1 gives "2020-01-11" and t = 4 gives
            // "2020-04-14".
            String text = "2020-0" + t + "-1" + t;
            Date expected = day.parse(text);
            results.add(threads.submit(() -> {
                // 2000 parses per thread make interleaving likely; the first mismatch makes that
                // thread's result false.
                for (int i = 0; i < 2000; i++) {
                    if (!expected.equals(DateParser.parseDate(text))) {
                        return false;
                    }
                }
                return true;
            }));
        }
        for (Future<Boolean> result : results) {
            assertTrue(result.get());
        }
        threads.shutdown();
    }

    @Test
    public void takesTheMailDatabaseForTheLocalReplica() throws Exception {
        // Makes mail.nsf as a copy of the test database with a server set and a different replica
        // id, so a memo that lands in it can be told apart from one in test.nsf.
        String xml = new String(Files.readAllBytes(new File(dir, "test.nsf").toPath()), "UTF-8");
        Files.write(new File(dir, "mail.nsf").toPath(), xml.replace("server=\"\"", "server=\"Srv/Unit/Org\"")
            .replace("1111222233334444", "5555666677778888").getBytes("UTF-8"));
        // The mail server is given in canonical form CN=/OU=/O=, while the copied file names it in
        // abbreviated form Srv/Unit/Org.
        new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("MailServer", "CN=Srv/OU=Unit/O=Org");
        new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("MailFile", "mail.nsf");
        doubleClick(formWidget("0000000000000E00", "test.nsf", "test.nsf", "To mail", ""));
        assertTrue(inMail("To mail"));
        // The memo must go only to the mail database copy, not to the local test data.
        assertNull(composed("To mail"));

        // An input without a replica id is not taken for the local replica that ran before.
        Map input = (Map) formWidget("", "test.nsf", "", "Not to mail", "").getInput();
        // With REPLICA_ID removed, the input must not be treated as the local mail replica from
        // the earlier case.
        input.remove("REPLICA_ID");
        Properties prefs = new Properties();
        prefs.put("Subject", "Not to mail");
        Map map = new HashMap();
        map.put("data.input", input);
        map.put("data.preferences", prefs);
        // NotesExecution is fed the same map shape as the action, and run is called directly on
        // the UI thread.
        NotesExecution execution = new NotesExecution();
        execution.setMap(map);
        ui(() -> {
            execution.run(null);
            return null;
        });
        assertNotNull(composed("Not to mail"));
    }

    private static boolean inMail(String subject) throws Exception {
        ViewEntryCollection entries = NotesSessionJob.createSession().findDatabase("5555666677778888").getView("Memos").getAllEntries();
        for (ViewEntry e = entries.getFirstEntry(); e != null; e = entries.getNextEntry(e)) {
            if (subject.equals(e.getColumnValues().get(0))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void triesTheDataDirectoryThenThePathAndReportsAMissingDatabase() throws Exception {
        // The bare database name is found in the data directory first, even though DB_PATH names
        // another file.
        doubleClick(formWidget("", "test.nsf", "elsewhere.nsf", "From directory", ""));
        assertNotNull(composed("From directory"));
        // missing.nsf is not in the directory, so the absolute DB_PATH is used instead.
        doubleClick(formWidget("", "missing.nsf", new File(dir, "test.nsf").getPath(), "From path", ""));
        assertNotNull(composed("From path"));

        // When neither the name nor the path exists, nothing is composed and an error dialog names
        // the DB_PATH value.
        doubleClick(formWidget("", "missing.nsf", "missing2.nsf", "Nowhere", ""));
        assertNull(composed("Nowhere"));
        assertTrue(TestSupport.closeDialog("Database not found").contains("Database not found: missing2.nsf"));
    }
}
