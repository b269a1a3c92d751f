/*
 * Activation callback bound to one step; activating it refreshes the wizard that owns that step.
 */
package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.panel.Activatable;

final class StepListener implements Activatable {

    private WizardStep step;

    StepListener(final WizardStep step) {
        this.step = step;
    }

    @Override
    public final void activate() {
        this.step.getWizard().refresh();
    }

}
