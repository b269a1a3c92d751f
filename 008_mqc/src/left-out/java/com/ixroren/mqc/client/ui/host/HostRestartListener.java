/*
 * Click handler for the restart button. It shows a confirmation balloon with the restart warning,
 * and confirming it runs RestartConfirmAction for the same panel.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Host restart. Show confirmation popup
 */

final class HostRestartListener implements ActionListener {
    
    private HostPanel host = null;

    /**
     * @param host
     */

    HostRestartListener(HostPanel host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        
        String message = "<html>Users will be disconnected while the host restarts.<br/>" +
                             "<center>Do yo want to proceed?</center></html>";

        CardAction action = new RestartConfirmAction(this.host);
        
        // Anchors the balloon on the panel's restartButton, which onAttached must have created.
        Theme.showConfirmBalloon(message, this.host.restartButton, action);
        
    }

}
