/*
 * Runs a confirmed restart. execute builds a RestartHostTask from the panel's current hostConsumer
 * and starts it with runBackgroundTask. If loadData has not connected yet, the consumer is null
 * and nothing happens.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Confirmed host restart: runs the restart task.
 */

final class RestartConfirmAction extends CardAction {

    private HostPanel host;

    RestartConfirmAction(HostPanel host) {
        this.host = host;
    }

    @Override
    public void execute() {
        MQCHostConsumer consumer = this.host.hostConsumer;
        if (consumer != null) {
            RestartHostTask task = new RestartHostTask(this.host, consumer);
            task.setMessage("Restarting Host...");
            this.host.runBackgroundTask(task);
        }
    }
}
