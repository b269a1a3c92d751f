/*
 * Hides the owning confirm panel when Cancel is pressed, without running its confirm action.
 */
package com.ixroren.mqc.ui.impl.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelListener implements ActionListener {

    private ConfirmPanel owner;

    ConfirmCancelListener(ConfirmPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Hiding fires componentHidden to any component listeners registered on the panel.
        this.owner.setVisible(false);
    }

}
