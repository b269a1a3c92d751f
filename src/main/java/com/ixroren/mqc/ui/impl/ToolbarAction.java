/*
 * Swing action for a toolbar button whose displayed name is the command's label, read once at
 * construction.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ToolbarAction extends AbstractAction {

    private Command command = null;
    private DefaultFrameImpl owner;

    public ToolbarAction(DefaultFrameImpl owner, Command theCommand) {
        // theCommand must be non-null, and a later setLabel on the command does not change this
        // action's name.
        this.putValue(Action.NAME, theCommand.getLabel());
        this.command = theCommand;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    }
}
