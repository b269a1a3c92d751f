/*
 * Handles row events from the host panel's session table: deleting a row asks the user to confirm
 * logging off that session, and the decision goes to a LogoffConfirmAction bound to the panel and
 * session. Edit and create events do nothing.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;

/**
 * Table selection handler
 */

final class SessionSelectionListener implements TableListener {

    private HostPanel host = null;

    /**
     * Constructor.
     */

    SessionSelectionListener(HostPanel host) {
        this.host = host;
    }

    @Override
    public void onRowDelete(Row row) {
        MQCHostSessionInfo session = (MQCHostSessionInfo) row.getValue();
        // A row without a session value is skipped, so no confirmation dialog appears.
        if (session != null) {
            // prompt to confirm
            
            String msg = "Closing the user session will close all the open applications.\nDo yo want to proceed?";
            CardAction action = new LogoffConfirmAction(this.host, session);
                            
            action.setLabel("OK");

            String title = "Logoff '" + session.getUsername() + "'";
            this.host.getHost().showConfirmDialog(title, msg, action);
        }
    }

    @Override
    public void onRowEdit(Row row) { }

    @Override
    public void onCreate() { }

}
