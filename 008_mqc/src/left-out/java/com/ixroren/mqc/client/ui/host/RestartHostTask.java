/*
 * Restarts the host through the consumer given at construction; finish does nothing.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.util.MQCSystemUtil;

final class RestartHostTask extends AsyncTask {
    
    private MQCHostConsumer consumer;
    private HostPanel host2;

    RestartHostTask(HostPanel host, MQCHostConsumer consumer) {
        this.host2 = host;
        this.consumer = consumer;
    }

    @Override
    public boolean compute() {
        boolean result = consumer.restartHost();
        // On success, the panel's host info is set to status 1 so updateContent shows Offline and
        // disables the buttons. Then waitFixed(5000) holds this task before it returns true. A
        // false result changes nothing.
        if (result) {
            MQCHostInfo hostInfo = this.host2.notifyHostRefresh();
            // status 1: offline
            hostInfo.setStatus(1);

            MQCSystemUtil.waitFixed(5000);
        }
        return result;
    }
    

    @Override
    public void finish() {
    }
}
