/*
 * Handles the Next button by reading and changing the WizardPanel's package-private step list,
 * current step and parent link directly.
 */
package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.layout.Page;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the wizard to the next step that may be entered, or finishes it
 * after the last step and returns to the parent wizard.
 */
final class NextListener implements ActionListener {

    private WizardPanel wizard;

    NextListener(WizardPanel page) {
        
        this.wizard = page;
    }
    
    public final void actionPerformed(ActionEvent actionEvent) {
        
        WizardPanel panel = this.wizard;
        WizardStep step, current = panel.currentStep;
        // Nothing happens unless the current step reports complete.
        if (current.isComplete()) {
            int n = panel.steps.size();
            for (int i = 0; i < n; i++) {
                if ((step = (WizardStep) panel.steps.get(i)) == current) {
                    if (i == n - 1) {
                        panel.onFinish();
                        panel.setVisible(false);
                        if (panel.parentPanel != null) {
                            // The parent's step is entered before it is shown, the reverse of the
                            // order used for a forward move.
                            step = panel.parentPanel.currentStep;
                            step.onEnter();
                            panel.parentPanel.showStep(step);
                            Page nav = panel.parentPanel.navigator;
                            nav.showOverlay(panel.parentPanel, panel.parentPanel.title);
                        }
                        return;
                    }
                    step = (WizardStep) panel.steps.get(i + 1);
                    if (panel.canEnter(step)) {
                        panel.showStep(step);
                        step.onEnter();
                        return;
                    }
                    // A refused step becomes the one to match, so the loop continues from it.
                    // Example: four steps, on step 1, canEnter refuses step 2 but accepts step 3,
                    // so step 3 is shown; if step 3 were refused too, the last step would match
                    // and the wizard would finish.
                    current = step;
                }
            }
        }      
    }
}
