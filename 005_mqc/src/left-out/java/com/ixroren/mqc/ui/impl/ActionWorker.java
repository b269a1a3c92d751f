package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.Task;

import javax.swing.SwingWorker;

/**
 * Runs the work of a Task on a Swing background thread and keeps
 * its result.
 */
public final class ActionWorker extends SwingWorker {
    
    private FrameModel presenter = null;
    private Task backgroundJob = null;
    private Object result = null;
    
    public ActionWorker() {
    }
       
    public final void setPresenter(FrameModel presenter) {
        this.presenter = presenter;
    }
    
    private FrameModel getPresenter() {
        return presenter;
    }
    
    public final void setBackgroundJob(Task backgroundJob) {
        this.backgroundJob = backgroundJob;
    }
    
    private Task getBackgroundJob() {
        return backgroundJob;
    }
    
    // Do not call this method directly, call execute() instead at runtime
    @Override
    protected final Object doInBackground() {
        
        this.result = this.backgroundJob.run(); 
        return null;
    }
    
    private Void runJob() {
        
        this.result = this.backgroundJob.run();
        return null;
    }
    
    // Called on the event dispatch thread when the work is completed
    @Override
    protected final void done() {
        super.done();
    }    
}
