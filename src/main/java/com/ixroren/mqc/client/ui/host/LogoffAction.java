package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.util.MQCAction;

final class LogoffAction extends MQCAction
{
    private MQCHostSessionInfo sessionInfo;
    private HostPanel hostPanel;
    
    LogoffAction (HostPanel hostPanel, MQCHostSessionInfo sessionInfo)
    {
        this.hostPanel = hostPanel;
        this.sessionInfo = sessionInfo;
    }
    
    @Override
    public final void onAction()
    {
        this.hostPanel.logoffSession(this.sessionInfo);
    }
    
}
