package com.ibm.notes.toolbox.provider.form.viewreader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lotus.domino.local.Item;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Adapter that leaves every job event empty except done, which subclasses must implement to use a
 * finished job's results. Those results are held here, one set for each request.
 */
abstract class JobChangeListener implements IJobChangeListener {

    /**
     * The list of columns names
     */
    List<String> columnNames;

    /**
     * The list of reserved columns names.
     */
    List<String> reservedColumnNames;

    /**
     * The list of column values<br />
     * Every element is a list of column values of a single row, so this list
     * is the list of all the rows containing all the columns.
     */
    List<List<String>> columnValues = new LinkedList<List<String>>();

    /**
     * The list of reserved column values <br />
     * Every element of this list is a list of reserved column values of a
     * single row.
     */
    List<List<String>> reservedColumnValues = new LinkedList<List<String>>();

    /**
     * List of items that stores Items of a document.
     */
    List<Item> itemList;

    /**
     * Map with the item names of a document as keys and a list of the item
     * text and item type as values.
     */
    Map itemMap = new HashMap();

    /**
     * Name of the view made of the database title and the view name.
     */
    String displayName;

    /**
     * Name of the form of the document.
     */
    String formName;

    /**
     * File name of the current database.
     */
    String dbName;

    /**
     * The path of current database.
     */
    String dbPath;

    /**
     * The server where the current database resides.
     */
    String server;

    /**
     * The replicaID of the current database.
     */
    String replicaID;

    @Override
    public void aboutToRun(IJobChangeEvent event) {}

    @Override
    public void awake(IJobChangeEvent event) {}

    @Override
    public abstract void done(IJobChangeEvent event);

    @Override
    public void running(IJobChangeEvent event) {}

    @Override
    public void scheduled(IJobChangeEvent event) {}

    @Override
    public void sleeping(IJobChangeEvent event) {}

}
