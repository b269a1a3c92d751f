package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.util.MQCSystemUtil;

final class RestartHostTask extends MQCTask
{
    private MQCHostConsumer consumer;
    private HostPanel hostPanel;
    
    RestartHostTask (HostPanel hostPanel, MQCHostConsumer consumer)
    {
        this.hostPanel = hostPanel;
        this.consumer = consumer;
    }

    @Override
    public final boolean onExecute()
    {
        boolean restarted = this.consumer.restartHost();
        
        if (restarted)
        {
            // mark the host offline
            this.hostPanel.getHostInfo().setStatus(MQCHostInfo.STATUS_OFFLINE);
            // wait for 5 sec
            MQCSystemUtil.waitFixed(5000);
        }
        
        return restarted;
    }

    public final void onAfterExecute()
    {
        this.getResult();
    }

}
