/*
 * Hides the owning confirmation panel when cancel is pressed, without running its action. Hiding
 * also wakes any thread waiting in await.
 */
package com.ixroren.mqc.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelListener implements ActionListener {
    private ConfirmDialog owner = null;

    ConfirmCancelListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.owner.setVisible(false);
    }
}
