package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.ui.util.MQCAction;

final class RestartHostAction extends MQCAction
{
    private HostPanel hostPanel;
    
    RestartHostAction (HostPanel hostPanel)
    {
        this.hostPanel = hostPanel;
    }
    
    @Override
    public final void onAction()
    {
        this.hostPanel.restartHost();
    }

}
