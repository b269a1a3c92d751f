/*
 * A Runnable that reports a failed AsyncTask. It removes the wizard controller's glass overlay,
 * then shows a warning built from the task's title and detail.
 */
package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.panel.AsyncTask;

final class ResultTask implements Runnable {

    private AsyncTask task;
    private Wizard wizard;

    ResultTask(final Wizard wizard, final AsyncTask task) {
        this.wizard = wizard;
        this.task = task;
    }

    @Override
    public final void run() {
        String title = task.getTitle();
        String detail = task.getDetail();
        wizard.getController().hideGlass();
        wizard.getController().showWarning(title, detail);
    }

}
