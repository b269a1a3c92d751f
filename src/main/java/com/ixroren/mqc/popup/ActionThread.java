/*
 * Thread that calls its listener's action onAction once, then ends.
 */
package com.ixroren.mqc.popup;

final class ActionThread extends Thread
{
    private ActionClickListener listener;
    
    ActionThread(ActionClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        this.listener.action.onAction();
    }
}
