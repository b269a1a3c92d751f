/*
 * Hides the owning message panel when its OK button is pressed.
 */
package com.ixroren.mqc.ui.impl.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MessageOkListener implements ActionListener {
    private MessagePanel owner;

    MessageOkListener(MessagePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // If the panel was shown through an overlay, the resulting componentHidden event lets the
        // overlay's visibility listener close it.
        owner.setVisible(false);
    }
}
