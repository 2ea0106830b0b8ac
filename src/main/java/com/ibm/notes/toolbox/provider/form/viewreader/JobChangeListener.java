package com.ibm.notes.toolbox.provider.form.viewreader;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Adapter that leaves every job event empty except done, which subclasses must implement to use a
 * finished job's results.
 */
abstract class JobChangeListener implements IJobChangeListener {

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
