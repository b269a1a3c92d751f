/*
 * Posted to the event thread by WizardStep.runValidation when the task's load returns false; hides
 * the navigator's overlay, then shows a message built from the task's key and message values.
 */
package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.layout.BackgroundTask;

final class StepRunnable implements Runnable {
    
    private BackgroundTask task;
    private WizardStep step;
    
    StepRunnable(final WizardStep panel, final BackgroundTask job) {
        
        this.step = panel;
        this.task = job;
    }
    
    public final void run() {
        final String bundle = this.task.getKey();
        final String msgKey = this.task.getMessage();
        this.step.getWizard().getNavigator().hideOverlay();
        this.step.getWizard().getNavigator().showMessage(bundle, msgKey);
    }
}
