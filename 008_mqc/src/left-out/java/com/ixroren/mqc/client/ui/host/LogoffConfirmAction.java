/*
 * Runs a confirmed logoff. HostPanel.confirmLogoff creates it for one session, and execute starts
 * a LogoffSessionTask for that session through the panel's runBackgroundTask, with a message
 * naming the user.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Confirmed session logoff: runs the logoff task.
 */

final class LogoffConfirmAction extends CardAction {

    private MQCHostSessionInfo session;
    private HostPanel host;

    LogoffConfirmAction(HostPanel host, MQCHostSessionInfo session) {
        this.host = host;
        this.session = session;
    }

    @Override
    public void execute() {
        MQCHostSessionInfo session = this.session;
        MQCHostConsumer consumer = this.host.hostConsumer;
        // Skipped silently if loadData has not yet created the panel's consumer.
        if (consumer != null) {
            LogoffSessionTask task = new LogoffSessionTask(this.host, consumer, session);
            task.setMessage("Logoff user '" + session.getUsername() + "'...");
            this.host.runBackgroundTask(task);
        }
    }
}
