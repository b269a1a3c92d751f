package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.state.Item;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ItemAction extends AbstractAction {

    private Item item = null;
    private MQCUIFrameSwing frame = null;
    
    public ItemAction(MQCUIFrameSwing tabbedPane, Item item) {
        super();
        this.putValue(Action.NAME, item.getName());
        this.item = item;
    }
    
    public final void actionPerformed(ActionEvent actionEvent) {
        
        final Item action = this.item;
    }
}
