/*
 * Card action that HostUninstallListener and confirmUninstall pass to the uninstall confirmation
 * balloon, holding the panel it belongs to.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.ui.panel.CardAction;

final class UninstallConfirmAction extends CardAction {

    private HostPanel host = null;

    UninstallConfirmAction(HostPanel host) {
        this.host = host;
    }

    @Override
    public void execute() {
        
        
    }

}
