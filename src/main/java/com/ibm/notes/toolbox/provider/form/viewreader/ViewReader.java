package com.ibm.notes.toolbox.provider.form.viewreader;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.provider.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.local.Item;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;

/**
 * Loads view and form data in Notes session jobs and reports it through callback handlers. Results
 * pass through the fields of each request's listener, which its job writes and its done reads.
 */
public class ViewReader {

    /**
     * Name of the reserved column holding the URL of each document.
     */
    private static final String DOCUMENT_URL = "DocumentURL";

    /**
     * This method is responsible for launching a job to get the column names
     * from the URL and pass it through the callback handler.
     *
     * @param url url of the view to be opened.
     * @param handler callback handler to pass the column names through.
     */
    public static void requestViewMetaData(String url, final ViewCallbackHandler handler) {
        // Returns as soon as the job is scheduled. The handler is called later, from done, after
        // the job completes.
        getViewMetaData(url,
                new JobChangeListener() {

                    @Override
                    public void done(IJobChangeEvent event) {
                        // The reserved names are rebuilt on each completion and hold only
                        // DOCUMENT_URL.
                        reservedColumnNames = new LinkedList<String>();
                        reservedColumnNames.add(DOCUMENT_URL);
                        // If the URL did not resolve to a view, columnNames and displayName are
                        // null.
                        handler.setColumnNames(columnNames,
                                reservedColumnNames);
                        handler.setViewName(displayName);
                    }
                });
    }

    /**
     * This method is responsible for launching a job to load all the view
     * data.
     *
     * @param url the url of the view
     * @param handler handler to pass the column values and reserved column
     *            values through.
     * @param colNumbers column numbers to be loaded, or null for all columns.
     * @param colsForWiringNames column names for wires.
     */
    public static void requestDocumentValues(String url,
            final ViewCallbackHandler handler, final int[] colNumbers,
            final String[] colsForWiringNames) {

        // Returns right after scheduling. The rows reach the handler later, through done.
        getViewDocumentData(url, new JobChangeListener() {

            @Override
            public void done(IJobChangeEvent event) {

                List<Properties> retList = new LinkedList<Properties>();

                for (int i = 0; i < columnValues.size(); i++) {
                    Properties p = new Properties();
                    int size = columnValues.get(i).size();
                    for (int j = 0; j < size; j++) {
                        // The j-th wiring name labels the j-th loaded value, so colsForWiringNames
                        // needs at least as many entries as each row has loaded columns.
                        p.put(colsForWiringNames[j], columnValues.get(i).get(
                                j));
                    }
                    // Each row holds exactly one reserved value, its document URL, stored under
                    // the DocumentURL key.
                    for (int k = 0; k < reservedColumnValues.get(i).size(); k++) {
                        p.put(DOCUMENT_URL, reservedColumnValues.get(i)
                                .get(k));
                    }
                    retList.add(p);
                }
                handler.setColumnValues(retList);
            }
        }, colNumbers);

    }

    /**
     * This method is responsible for retrieving the names of the form items of
     * the document.
     *
     * @param docUrl
     * @param handler
     */
    public static void requestFormValues(String docUrl,
            final FormCallbackHandler handler) {
        getFormData(docUrl,
                new JobChangeListener() {

                    @Override
                    public void done(IJobChangeEvent event) {
                        if (itemMap != null) {
                            handler.setFormMetaData(formName, server, dbName,
                                    dbPath, replicaID);
                            // The handler receives the request's own map, not a copy. Each value
                            // in it is a list holding the item text, then the item type.
                            handler.setItemMap(itemMap);
                        }

                    }
                });

        // Runs after getFormData has joined the job, so done has already delivered the map. With a
        // null docUrl no job runs, and only this flag is sent.
        handler.setFactoryItemsComplete(true);
    }

    /**
     * Helper method to grab the field names and values from the document.
     *
     * @param url
     * @param listener
     */
    private static void getFormData(final String url,
            final JobChangeListener listener) {
        // With a null URL nothing is scheduled, and the listener is never called.
        if (url != null) {
            NotesSessionJob job = new NotesSessionJob(
                    "Get Form Field Data") {
                @Override
                protected IStatus runInNotesThread(Session session,
                        IProgressMonitor monitor) throws NotesException {

                    try {
                        if (session != null) {
                            // resolve can return any Notes object the URL names. Only a Document
                            // is read here; any other result is just recycled.
                            Base base = session.resolve(url);
                            if (base instanceof Document) {
                                Document doc = (Document) base;

                                Database db = doc.getParentDatabase();
                                listener.dbName = db.getFileName();
                                listener.dbPath = db.getFilePath();
                                listener.server = db.getServer();
                                listener.replicaID = db.getReplicaID();

                                listener.itemList = doc.getItems();
                                Iterator itemIterator = listener.itemList.iterator();

                                // The map is cleared and refilled under its own lock, so two form
                                // loads cannot interleave their entries.
                                synchronized (listener.itemMap) {
                                    if (listener.itemMap.size() != 0) {
                                        listener.itemMap.clear();
                                    }

                                    while (itemIterator.hasNext()) {
                                        Item item = (Item) itemIterator.next();
                                        String name = item.getName();

                                        // Items whose names start with "$", and the Form item, are
                                        // left out of the map. The form name is read separately
                                        // below.
                                        if (name.startsWith("$") || name.equals("Form")) {
                                            continue;
                                        } else {
                                            // Index 0 holds the item text and index 1 holds the
                                            // type as an Integer. A repeated item name overwrites
                                            // the earlier entry, so the last one wins.
                                            ArrayList valueAndType = new ArrayList();
                                            String itemValue = item.getText();
                                            int type = item.getType();
                                            valueAndType.add(itemValue);
                                            valueAndType.add(type);
                                            listener.itemMap.put(name, valueAndType);
                                        }
                                    }
                                }
                                listener.formName = doc.getItemValueString("FORM");
                            }
                            base.recycle();
                        }
                    } catch (NotesException e) {
                        e.printStackTrace();
                    }
                    // The status is always OK, because NotesExceptions are only printed. As a
                    // result, done runs even after a failure and sees whatever values earlier
                    // loads left behind.
                    return Status.OK_STATUS;
                }
            };

            // The listener is added before schedule, so the done event cannot be missed.
            job.addJobChangeListener(listener);
            job.schedule();

            // wait for the job to finish
            try {
                // This blocks the caller until the job finishes, unlike the view loaders, which
                // return immediately.
                job.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Helper method to load the data for Named view.
     *
     * @param viewUrl url of the view
     * @param listener job change listener that receives notification when a job has completed.
     * @param colNumbers column numbers to be loaded, or null for all columns.
     */
    private static void getViewDocumentData(final String viewUrl,
            final JobChangeListener listener, final int[] colNumbers) {

        if (viewUrl != null) {

            NotesSessionJob job = new NotesSessionJob(
                    "Get View Document Data") {
                @Override
                protected IStatus runInNotesThread(Session session,
                        IProgressMonitor monitor) throws NotesException {

                    try {
                        if (session != null) {
                            Base base = session.resolve(viewUrl);

                            if (base instanceof View) {
                                View view = (View) base;
                                Vector _colValsVector;
                                int _colNumber;
                                // Each run starts with fresh lists, replacing the previous results
                                // rather than appending to them.
                                listener.columnValues = new LinkedList<List<String>>();
                                listener.reservedColumnValues = new LinkedList<List<String>>();

                                ViewEntryCollection viewEntryColl = view
                                        .getAllEntries();
                                ViewEntry currViewEntry = viewEntryColl
                                        .getFirstEntry();
                                Database db = view.getParent();
                                String baseUrlForNotesDocs = "notes://"
                                        + db.getServer() + "/"
                                        + db.getReplicaID() + "/"
                                        + view.getUniversalID() + "/";

                                Activator.getLogger().finest(
                                        "Base url for documents :: "
                                        + baseUrlForNotesDocs);
                                // Walks the entries in view order until getNextEntry returns null.
                                while (currViewEntry != null) {

                                    ArrayList columns = new ArrayList();
                                    _colValsVector = currViewEntry
                                            .getColumnValues();

                                    // Load all columns
                                    if (colNumbers == null) {
                                        // Each column value is taken as its text: a number, date
                                        // or list is not a String.
                                        for (Object value : _colValsVector) {
                                            columns.add(String.valueOf(value));
                                        }
                                        // Load the specific columns
                                    } else {

                                        // colNumbers are zero-based indexes into the entry's
                                        // column values, loaded in the given order. For example,
                                        // {2, 0} yields the third column, then the first.
                                        for (int i = 0; i < colNumbers.length; i++) {
                                            _colNumber = colNumbers[i];
                                            columns.add(String.valueOf(_colValsVector
                                                    .get(_colNumber)));
                                        }
                                    }
                                    listener.columnValues.add(columns);
                                    ArrayList rsvCols = new ArrayList();
                                    rsvCols.add(baseUrlForNotesDocs
                                            + currViewEntry.getUniversalID());
                                    listener.reservedColumnValues.add(rsvCols);
                                    currViewEntry = viewEntryColl
                                            .getNextEntry(currViewEntry);
                                }

                                // The database and the entry collection are recycled here. The
                                // view itself is recycled below, as base.
                                db.recycle();
                                viewEntryColl.recycle();
                            }
                            base.recycle();
                        }

                    } catch (NotesException e) {
                        e.printStackTrace();
                    }
                    return Status.OK_STATUS;
                }
            };

            job.addJobChangeListener(listener);
            job.schedule();

        }
    }

    /**
     * Helper method to load the view meta data (display name and column
     * names).
     *
     * @param viewUrl
     * @param listener
     */
    private static void getViewMetaData(final String viewUrl,
            final JobChangeListener listener) {
        if (viewUrl != null) {

            NotesSessionJob job = new NotesSessionJob(
                    "Get View Meta Data") {
                @Override
                protected IStatus runInNotesThread(Session session,
                        IProgressMonitor monitor) throws NotesException {

                    try {
                        if (session != null) {
                            Base base = session.resolve(viewUrl);

                            if (base instanceof View) {
                                View view = (View) base;
                                Database db = view.getParent();

                                // A database titled "Sales" and a view named "By Date" give "Sales
                                // - By Date".
                                listener.displayName = db.getTitle() + " - " + view.getName();
                                listener.columnNames = view.getColumnNames();

                            }

                            base.recycle();
                        }

                    } catch (NotesException e) {
                        e.printStackTrace();
                    }
                    return Status.OK_STATUS;
                }
            };

            job.addJobChangeListener(listener);
            // There is no join here, so the method returns before the metadata is loaded.
            job.schedule();

        }
    }
}
