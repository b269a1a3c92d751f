/*
 * Forwards each action event, here the Unlock button's, to the ConsoleLockPanel it was built with,
 * which runs unlock.
 */
package com.ixroren.mqc.client.lock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnlockActionListener implements ActionListener {

    private ConsoleLockPanel panel;

    UnlockActionListener(final ConsoleLockPanel source) {

        panel = source;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {

        panel.unlock();
    }
}
