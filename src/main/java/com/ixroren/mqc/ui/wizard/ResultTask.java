package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.panel.AsyncTask;

final class ResultTask implements Runnable {

    private AsyncTask result;
    private Wizard wizard;

    ResultTask(final Wizard wizard, final AsyncTask result) {
        this.wizard = wizard;
        this.result = result;
    }

    @Override
    public final void run() {
        String title = result.getTitle();
        String detail = result.getDetail();
        wizard.getController().hideGlass();
        wizard.getController().showWarning(title, detail);
    }

}
