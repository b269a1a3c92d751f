/*
 * Runs a Task off the Swing event thread. Callers set the frame model and the task, then execute
 * the worker, and doInBackground runs the task and stores its value in a private field.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.Task;

import javax.swing.SwingWorker;

public final class ActionWorker extends SwingWorker {

    private FrameModel frameModel = null;
    private Task action = null;
    private Object result = null;

    public ActionWorker() {
        super();
    }

    public final void setFrameModel(FrameModel frame) {
        this.frameModel = frame;
    }

    private FrameModel getFrameModel() {
        return this.frameModel;
    }

    public final void setAction(Task task) {
        this.action = task;
    }

    private Task getAction() {
        return this.action;
    }

    @Override
    protected final Object doInBackground() {

        this.fetchResult();
        // The task's value goes into the result field and is not returned, so get() yields null.
        return null;
    }

    @Override
    protected final void done() {
        super.done();
    }

    private Void fetchResult() {
        // setAction must be called before execution, or this throws NullPointerException.
        this.result = this.action.run();
        return null;
    }
}
