/*
 * Stand-in for the Notes client's session job: a Job that hands runInNotesThread a session over the
 * Notes data directory named by the client's Directory setting. Jobs share no scheduling rule.
 */
package com.ibm.notes.java.api.util;

import java.io.File;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

public abstract class NotesSessionJob extends Job {

    public NotesSessionJob(String name) {
        super(name);
    }

    /** A session over the client's data directory. */
    public static lotus.domino.local.Session createSession() {
        return new lotus.domino.local.Session(new File(new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").get("Directory", "")));
    }

    protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;

    protected IStatus run(IProgressMonitor monitor) {
        try {
            return runInNotesThread(createSession(), monitor);
        } catch (NotesException e) {
            return new Status(IStatus.ERROR, "com.ibm.notes.client", e.getMessage(), e);
        }
    }
}
