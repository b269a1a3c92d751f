package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.util.MQCTask;

final class LogoffTask extends MQCTask
{
    private MQCHostConsumer consumer;
    private MQCHostSessionInfo sessionInfo;
    private HostPanel hostPanel;
    
    LogoffTask (HostPanel hostPanel, MQCHostConsumer consumer, MQCHostSessionInfo sessionInfo)
    {
        this.hostPanel = hostPanel;
        this.consumer = consumer;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final boolean onExecute()
    {
        return this.consumer.logoffSession(this.sessionInfo);
    }

    public final void onAfterExecute()
    {
        if (this.getResult())
        {
            this.hostPanel.refreshData();
        }
    }

}
