/*
 * Workbench action delegate that remembers the last selection and, when run, hands it to a new
 * NotesExecution, which adapts it to a field map and composes the document. With no selection yet,
 * running does nothing.
 */
package com.ibm.notes.toolbox.provider.form;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class FillFormAction implements IActionDelegate2, IWorkbenchWindowActionDelegate {

	/**
	 * Last selection reported by the workbench; null until selectionChanged is first called.
	 */
	private ISelection selection;

	public FillFormAction() {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#init(org.eclipse.jface.action.IAction)
	 */
	public void init(IAction action) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction, org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) {
		if (selection != null) {
			// A new NotesExecution on each run keeps no fields from an earlier run.
			NotesExecution n = new NotesExecution();
			n.selectionChanged(action, selection);
			n.run(action);
		}
	}
	public void run(IAction action) {
		// The blank Event only satisfies the signature; runWithEvent does not read it.
		runWithEvent(action, new Event());

	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		
	}


}
