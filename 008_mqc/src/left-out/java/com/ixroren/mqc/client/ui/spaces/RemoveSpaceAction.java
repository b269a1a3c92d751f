/*
 * Card action whose execute passes the DeleteSpaceTask given at construction to the owner
 * listener's panel through runBackgroundTask; it holds no other state.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.client.ui.spaces.tasks.DeleteSpaceTask;
import com.ixroren.mqc.ui.panel.CardAction;

final class RemoveSpaceAction extends CardAction
{
    RemoveSpaceAction(SpacesPanelListener owner, DeleteSpaceTask action)
    {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void execute()
    {
        owner.panel.runBackgroundTask(action);
    }
    
    private DeleteSpaceTask action;
    private SpacesPanelListener owner;
}
