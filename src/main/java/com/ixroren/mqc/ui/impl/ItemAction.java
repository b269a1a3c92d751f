/*
 * Adapts a Command to a Swing action named with the command's label, so a button built from it
 * shows that text; the command must be non-null.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ItemAction extends AbstractAction {

    private Command item = null;
    private MQCUIFrameSwing frame = null;
    
    public ItemAction(MQCUIFrameSwing tabbedPane, Command item) {
        super();
        this.putValue(Action.NAME, item.getLabel());
        this.item = item;
    }
    
    public final void actionPerformed(ActionEvent actionEvent) {
    }
}
