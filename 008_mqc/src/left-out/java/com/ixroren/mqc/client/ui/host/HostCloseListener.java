/*
 * Handles the OK button built in HostPanel.onAttached by hiding the panel that
 * HostPanel.getOverlay returns.
 */
package com.ixroren.mqc.client.ui.host;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Hide the parent container
 */

final class HostCloseListener implements ActionListener {

    private HostPanel host = null;

    /**
     * Constructor.
     */

    HostCloseListener(HostPanel host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast throws ClassCastException if the overlay is not a JPanel.
        JPanel container = (JPanel) this.host.getOverlay();
        container.setVisible(false);
    }
}
