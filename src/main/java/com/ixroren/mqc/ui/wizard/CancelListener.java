/*
 * Action listener that hides its wizard on any action event and ignores the event's details and
 * source.
 */
package com.ixroren.mqc.ui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

    private Wizard wizard;

    CancelListener(final Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.wizard.hideWizard();
    }

}
