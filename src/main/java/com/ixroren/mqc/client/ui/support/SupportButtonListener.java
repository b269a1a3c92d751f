/*
 * Runs the CardAction given for one support link row each time that row's button fires.
 * SupportPanel creates one listener per row.
 */
package com.ixroren.mqc.client.ui.support;

import com.ixroren.mqc.ui.panel.CardAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to support button
 */
final class SupportButtonListener implements ActionListener
{

    private CardAction target   = null;
    private SupportPanel owner  = null;

    // ----------------------------------------------------------------------
    SupportButtonListener(SupportPanel owner, CardAction action)
    {
        this.target = action;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // Runs on each click, on the Swing event thread that delivers the action event.
        target.execute();
    }

}
