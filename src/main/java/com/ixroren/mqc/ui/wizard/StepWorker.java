/*
 * A SwingWorker that moves a wizard through its steps off the event thread. It calls advance on
 * the current step, and while that returns true it switches to the next step on the event thread.
 * It keeps going as long as the new step is ready or complete. After the last step it finishes and
 * hides the wizard. done then revalidates the current step and brings back the step card and the
 * buttons.
 */
package com.ixroren.mqc.ui.wizard;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class StepWorker extends SwingWorker {

    private Wizard wizard;
    /**
     * When true, the first step is advanced only if it is already ready or complete. When false,
     * the current step is advanced once regardless.
     */
    boolean initialLoad = false;

    StepWorker(final Wizard wizard) {
        this.wizard = wizard;
    }

    void setInitialLoad(final boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    private Void runSteps() {
        try {
            WizardStep step = wizard.getCurrentStep();
            boolean recurse = true;
            if (initialLoad) {
                recurse = (step.isReady() || step.isComplete());
            }
            // Keeps advancing while steps complete and the following step is ready
            while (recurse) {
                // If advance returns false, the loop stops and the current step stays on screen.
                recurse = step.advance();
                if (recurse) {
                    WizardStep next = wizard.getNextStep();
                    if (next != null) {
                        // invokeAndWait blocks until the switch is done, so the readiness check
                        // below sees the step after showStep has initialized it.
                        final WizardStep current = step;
                        // the step's components change on the event thread
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                wizard.stepChanged(current, next);
                                wizard.showStep(next);
                            }
                        });
                        step = next;
                        recurse = (step.isReady() || step.isComplete());
                    } else {
                        // onFinished runs on this background thread, not on the event thread.
                        wizard.onFinished();
                        final Wizard parentWizard = wizard.getParentWizard();
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                wizard.setVisible(false);
                                if (parentWizard != null) {
                                    // If there is a parent wizard, it redisplays its current step
                                    // after this wizard hides.
                                    parentWizard.reloadStep();
                                }
                            }
                        });
                        recurse = false;
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure, including one from invokeAndWait, is only printed, and done still runs
            // afterwards.
            th.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void done() {
        // Runs on the event thread after the loop ends or fails, and swaps the message card back
        // for the step card.
        wizard.getCurrentStep().revalidate();
        wizard.showSteps();
    }

    @Override
    protected final Object doInBackground() {
        return runSteps();
    }

}
