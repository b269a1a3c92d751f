/*
 * Runs the owner's current action when OK is pressed, reading the model at click time so a later
 * setModel takes effect. The panel is left visible.
 */
package com.ixroren.mqc.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmOkListener implements ActionListener {
    private ConfirmDialog owner = null;

    ConfirmOkListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (null != this.owner.model) {
            this.owner.model.execute();
        }
    }
}
