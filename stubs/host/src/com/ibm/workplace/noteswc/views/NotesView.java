/*
 * Stand-in for the Notes client's Notes view: renders its context plainly from the Notes back end,
 * a view's rows in a table or a document's items. Its site's selection provider gives the selected
 * rows as NotesDocumentSummary items and may be read from any thread.
 */
package com.ibm.workplace.noteswc.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.local.Database;
import lotus.domino.local.Document;
import lotus.domino.local.Item;
import lotus.domino.local.View;
import lotus.domino.local.ViewEntry;
import lotus.domino.local.ViewEntryCollection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.search.NotesSearchAction;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;

public class NotesView extends ViewPart {
    public static final String ID = "com.ibm.workplace.noteswc.views.NotesView";

    protected IMemento _memento;
    private NotesViewContext context;
    private String notesView2URL;
    private Table table;
    private final SelectionProvider selectionProvider = new SelectionProvider();

    /** The Notes control of the view. */
    public class NotesControl {
        public void closeControl() {
            if (table != null && !table.isDisposed()) {
                table.removeAll();
            }
        }
    }

    /** Keeps the current selection, so that it can be read off the UI thread. */
    private static class SelectionProvider implements ISelectionProvider {
        private volatile ISelection selection = StructuredSelection.EMPTY;
        private final List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();

        public void addSelectionChangedListener(ISelectionChangedListener l) {
            listeners.add(l);
        }

        public void removeSelectionChangedListener(ISelectionChangedListener l) {
            listeners.remove(l);
        }

        public ISelection getSelection() {
            return selection;
        }

        public void setSelection(ISelection selection) {
            this.selection = selection;
            for (ISelectionChangedListener l : new ArrayList<ISelectionChangedListener>(listeners)) {
                l.selectionChanged(new SelectionChangedEvent(this, selection));
            }
        }
    }

    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        _memento = memento;
    }

    public NotesViewContext getContext() {
        return context;
    }

    public void setContext(NotesViewContext context) {
        this.context = context;
    }

    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.addListener(SWT.Selection, e -> {
            List<Object> selected = new ArrayList<Object>();
            for (TableItem item : table.getSelection()) {
                if (item.getData() != null) {
                    selected.add(item.getData());
                }
            }
            selectionProvider.setSelection(new StructuredSelection(selected));
        });
        getSite().setSelectionProvider(selectionProvider);
        setTabIcon();
        refreshNotesControl();
    }

    /** Shows the context again: a view's rows, or a document's items. */
    public void refreshNotesControl() {
        NotesViewContext ctx = getContext();
        if (table == null || table.isDisposed() || ctx == null) {
            return;
        }
        table.removeAll();
        for (TableColumn c : table.getColumns()) {
            c.dispose();
        }
        String title = ctx.getTitle();
        try {
            Base found = NotesSessionJob.createSession().resolve(ctx.getUrl());
            if (found instanceof View) {
                View view = (View) found;
                Database db = view.getParent();
                ctx.setTitle(1, view.getName());
                for (Object name : view.getColumnNames()) {
                    column(String.valueOf(name));
                }
                ViewEntryCollection entries = view.getAllEntries();
                for (ViewEntry e = entries.getFirstEntry(); e != null; e = entries.getNextEntry(e)) {
                    Vector values = e.getColumnValues();
                    TableItem row = new TableItem(table, SWT.NONE);
                    for (int i = 0; i < values.size(); i++) {
                        row.setText(i, String.valueOf(values.get(i)));
                    }
                    row.setData(new NotesDocumentSummary(db.getDocumentByUNID(e.getUniversalID()).getURL()));
                }
                if (title == null) {
                    title = db.getTitle() + " - " + view.getName();
                }
            } else if (found instanceof Document) {
                column("Item");
                column("Value");
                for (Object o : ((Document) found).getItems()) {
                    new TableItem(table, SWT.NONE).setText(new String[] { ((Item) o).getName(), ((Item) o).getText() });
                }
                if (title == null) {
                    title = ((Document) found).getItemValueString("Subject");
                }
            } else if (found instanceof Database && title == null) {
                title = ((Database) found).getTitle();
            }
        } catch (Exception e) {
            column("Error");
            new TableItem(table, SWT.NONE).setText(String.valueOf(e.getMessage()));
        }
        for (TableColumn c : table.getColumns()) {
            c.pack();
        }
        if (ctx.getTitle() == null) {
            ctx.setTitle(title);
        }
        changeTitle(title == null ? ctx.getUrl() : title);
    }

    private void column(String name) {
        TableColumn c = new TableColumn(table, SWT.LEFT);
        c.setText(name);
    }

    public void changeTitle(String title) {
        if (title != null) {
            setPartName(title);
        }
    }

    public void changeNotesURL(String url) {
        if (getContext() != null) {
            getContext().setUrl(url);
        }
    }

    protected void setNotesView2URL(String url) {
        notesView2URL = url;
    }

    public String getNotesView2URL() {
        return notesView2URL;
    }

    protected void setTabIcon() {
    }

    /** The client's themed tab icons; the stand-in has none. */
    protected Image createTabIcons(boolean themed) {
        return null;
    }

    public boolean isDirty() {
        return false;
    }

    public NotesControl getNotesControl() {
        return new NotesControl();
    }

    public boolean isCompApp() {
        return false;
    }

    public void closeSelf() {
        getSite().getPage().hideView(this);
    }

    public void setFocus() {
        if (table != null) {
            table.setFocus();
        }
    }

    /** The search action of the context's search URL at a level, or null when there is none. */
    public static IAction getSearchAction(int level, NotesViewContext context) {
        String url = context == null ? null : context.getSearchUrl(level);
        return url == null ? null : new NotesSearchAction(url, context.getTitle(level));
    }
}
