package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.state.Controller;
import com.ixroren.mqc.ui.state.Handler;

import javax.swing.SwingWorker;

/**
 * Runs the work of a Handler on a Swing background thread and keeps
 * its result.
 */
public final class ActionWorker extends SwingWorker {
    
    private Controller presenter = null;
    private Handler backgroundJob = null;
    private Object result = null;
    
    public ActionWorker() {
    }
       
    public final void setPresenter(Controller presenter) {
        this.presenter = presenter;
    }
    
    private Controller getPresenter() {
        return presenter;
    }
    
    public final void setBackgroundJob(Handler backgroundJob) {
        this.backgroundJob = backgroundJob;
    }
    
    private Handler getBackgroundJob() {
        return backgroundJob;
    }
    
    // Do not call this method directly, call execute() instead at runtime
    @Override
    protected final Object doInBackground() {
        
        this.result = this.backgroundJob.getResult(); 
        return null;
    }
    
    private Void runJob() {
        
        this.result = this.backgroundJob.getResult();
        return null;
    }
    
    // Called on the event dispatch thread when the work is completed
    @Override
    protected final void done() {
        super.done();
    }    
}
