/*
 * Click handler for the uninstall button. It shows a balloon warning that published applications
 * become inaccessible, with an UninstallConfirmAction for the same panel.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Host uninstall. Show confirmation popup
 */

final class HostUninstallListener implements ActionListener {

    private HostPanel host;
    
    HostUninstallListener(HostPanel host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
                
        String message = "<html>After uninstalling this host, applications published will not<br/>" +
                                 "be accessible anymore.<br/>" +
                                 "<center>Do yo want to proceed?</center></html>";

        CardAction action = new UninstallConfirmAction(this.host);
        
        // Anchors the balloon on the panel's uninstallButton, which onAttached must have created.
        Theme.showConfirmBalloon(message, this.host.uninstallButton, action);
    }
}
