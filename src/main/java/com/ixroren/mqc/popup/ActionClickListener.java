/*
 * Runs a UI action when a component is clicked, starting a new ActionThread for each click so
 * onAction executes off the Swing event thread.
 */
package com.ixroren.mqc.popup;

import com.ixroren.mqc.ui.api.MQCUIAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ActionClickListener extends MouseAdapter
{
    private PopupFactory owner;
    final MQCUIAction action;
    
    ActionClickListener(PopupFactory owner, MQCUIAction action) {
        this.action = action;
    }
    
    @Override
    public final void mouseClicked(MouseEvent e)
    {
        ActionThread actionThread = new ActionThread(this);
        actionThread.start();
    }
}
