package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.ui.util.MQCAction;

final class UninstallAction extends MQCAction
{
    private HostPanel hostPanel;
    
    UninstallAction (HostPanel hostPanel)
    {
        this.hostPanel = hostPanel;
    }
    
    @Override
    public final void onAction()
    {
    }
    
}
