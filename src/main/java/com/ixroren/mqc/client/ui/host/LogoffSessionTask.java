/*
 * Asynchronous task that logs off one host session through the host consumer, returning the
 * consumer's result from compute. When the task finishes successfully the host panel reloads its
 * data; a failed logoff leaves the panel as it was.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.panel.AsyncTask;

final class LogoffSessionTask extends AsyncTask {
    
    private HostPanel hostPanel;
    private MQCHostConsumer consumer;
    private MQCHostSessionInfo sessionInfo;

    LogoffSessionTask(HostPanel host, MQCHostConsumer consumer, MQCHostSessionInfo sessionInfo) {
        this.hostPanel = host;
        this.consumer = consumer;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public boolean compute() {
        return consumer.logoffSession(sessionInfo);
    }

    @Override
    public void finish() {
        if (isSucceeded()) {
            hostPanel.refreshData(true);
        }
    }
}
