/*
 * Users-cell action for one space: execute first lets the panel's notifyHostRefresh abort on an
 * expired account, then opens an UpdateSpaceWizard for the stored space and host, with the panel
 * as controller.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.client.ui.space.wizard.UpdateSpaceWizard;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.panel.CardAction;

final class UpdateSpaceAction extends CardAction
{
    /**
     * Keeps the panel, space and host for the wizard; none is checked for null here.
     */
    public UpdateSpaceAction(SpacesPanel panel, MQCSpaceInfo space, MQCHostInfo host)
    {
        this.panel = panel;

        this.host = host;
        
        this.space = space;
    }
    
    @Override
    public void execute()
    {
        if (panel.notifyHostRefresh())
        {
            return;
        }
        
        UpdateSpaceWizard wizard = new UpdateSpaceWizard();
        
        wizard.setSpaceInfo(space);
        
        wizard.setHost(host);
        
        wizard.setController(panel);
        
        wizard.reloadConfig(true);
        
        wizard.start();
    }

    private MQCSpaceInfo space = null;
    
    private MQCHostInfo host = null;
        
    private SpacesPanel panel;
}
