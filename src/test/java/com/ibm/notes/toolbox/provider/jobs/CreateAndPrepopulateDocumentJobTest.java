/*
 * Tests CreateAndPrepopulateDocumentJob, which creates a document from a database, view, form or
 * document URL and fills it with passed values. run schedules the job and joins it, so every
 * assertion sees the finished job. created checks that the created document URL matches the
 * NotesViewContext left under INPUT_JOB_RESULT, then resolves it to the document. The tests cover
 * copying an existing document, finding the form for each kind of URL, and the cases where no
 * document is created.
 */
package com.ibm.notes.toolbox.provider.jobs;

import static com.ibm.notes.toolbox.provider.TestSupport.DB;
import static com.ibm.notes.toolbox.provider.TestSupport.DOC1;
import static com.ibm.notes.toolbox.provider.TestSupport.VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;

import org.eclipse.core.runtime.IStatus;
import org.junit.Before;
import org.junit.Test;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.TestSupport;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.workplace.noteswc.NotesViewContext;

/** A prefilled document from a database, view, form or document URL. */
public class CreateAndPrepopulateDocumentJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useTestData();
    }

    /**
     * With a null form the three-argument constructor is used, so the job has to find the form
     * from the URL itself.
     */
    private static CreateAndPrepopulateDocumentJob run(String url, String form, Map values) throws Exception {
        CreateAndPrepopulateDocumentJob job = form == null ? new CreateAndPrepopulateDocumentJob(url, values, true)
            : new CreateAndPrepopulateDocumentJob(url, form, values, true);
        job.schedule();
        // join blocks until the job ends, so the result and properties are final when read.
        job.join();
        return job;
    }

    private static Document created(CreateAndPrepopulateDocumentJob job) throws Exception {
        String url = job.getCreatedDocumentURL();
        // The job reports the same URL twice, once as a getter and once as a job property for the
        // toolbox.
        assertEquals(url, ((NotesViewContext) job.getProperty(FragmentInstanceData.INPUT_JOB_RESULT)).getUrl());
        return (Document) NotesSessionJob.createSession().resolve(url);
    }

    @Test
    public void copiesTheDocumentAndAppliesThePassedValues() throws Exception {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("Subject", "Changed");
        // A Date value has to end up as a Notes date-time item, as the loop below checks.
        values.put("When", new Date(0));
        Document doc = created(run(DOC1, null, values));

        assertEquals("Memo", doc.getItemValueString("Form"));
        assertEquals("Changed", doc.getItemValueString("Subject"));
        // Items that are not among the passed values, such as Category and Owner, are copied from
        // the source document.
        assertEquals("Red", doc.getItemValueString("Category"));
        assertEquals("Ann", doc.getItemValueString("Owner"));
        // These items are not copied, so they come out empty on the new document.
        for (String skipped : new String[] { "$Revisions", "Author", "DocAuthor", "Authors" }) {
            assertTrue(skipped, doc.getItemValue(skipped).isEmpty());
        }
        assertEquals(new Date(0), ((DateTime) doc.getItemValue("When").get(0)).toJavaDate());
        for (Object item : doc.getItems()) {
            if (((Item) item).getName().equals("When")) {
                assertEquals(Item.DATETIMES, ((Item) item).getType());
            }
        }
    }

    @Test
    public void findsTheFormOfEachKindOfUrl() throws Exception {
        // A database URL with form "Memo", a view URL with lower-case "memo", and an OpenForm URL
        // with no form all have to give the Memo form.
        for (String[] urlAndForm : new String[][] { { DB, "Memo" }, { VIEW + "?OpenView", "memo" }, { DB + "/Memo?OpenForm", null } }) {
            Document doc = created(run(urlAndForm[0], urlAndForm[1], new HashMap()));
            assertEquals("Memo", doc.getItemValueString("Form"));
            assertEquals("New memo", doc.getItemValueString("Subject"));
            // A new document from a form gets the form's defaults: Subject "New memo" and an empty
            // Category.
            assertEquals("", doc.getItemValueString("Category"));
        }
    }

    @Test
    public void createsNothingWithoutAForm() throws Exception {
        // A database URL with no form, or with an unknown form, creates nothing and sets no result
        // property.
        for (String form : new String[] { null, "Nope" }) {
            CreateAndPrepopulateDocumentJob job = run(DB, form, new HashMap());
            assertNull(job.getCreatedDocumentURL());
            assertNull(job.getProperty(FragmentInstanceData.INPUT_JOB_RESULT));
        }
        // A database that cannot be found makes the job end with an error status.
        CreateAndPrepopulateDocumentJob job = run(DB + "/nowhere", "Memo", new HashMap());
        assertEquals(IStatus.ERROR, job.getResult().getSeverity());
        assertNull(job.getCreatedDocumentURL());

        // A saved document without a Form item, used as the source URL below.
        Document noForm = NotesSessionJob.createSession().findDatabase("1111222233334444").createDocument();
        noForm.replaceItemValue("Subject", "No form");
        noForm.save();
        // Copying a document with no form succeeds with an OK status but creates nothing.
        job = run(noForm.getURL(), null, new HashMap());
        assertTrue(job.getResult().isOK());
        assertNull(job.getCreatedDocumentURL());
    }
}
