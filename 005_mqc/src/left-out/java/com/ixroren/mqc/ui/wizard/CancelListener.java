/*
 * Cancel button handler: only hides the wizard panel, so onFinish is not called and no parent
 * wizard is shown again.
 */
package com.ixroren.mqc.ui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

    private WizardPanel wizard;

    CancelListener(final WizardPanel panel) {
        this.wizard = panel;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        wizard.setVisible(false);
    }
}
