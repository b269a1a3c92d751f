/*
 * Mouse listener for a card's content panel. A click runs the owning card's action if one is set.
 * Entering or leaving the panel toggles the hovered flag and repaints, so paintComponent draws or
 * drops the outline.
 */
package com.ixroren.mqc.panels;

import com.ixroren.mqc.ui.util.MQCAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CardMouseHandler extends MouseAdapter {
    CardMouseHandler(ActionCard.CardContentPanel owner) { this.owner = owner; }
    
    @Override
    public final void mouseClicked(MouseEvent me) {
        MQCAction action;
        if ((action = this.owner.actionCard.action) != null) {
            action.onAction();
        }
    }

    @Override
    public final void mouseEntered(MouseEvent me) {
    	this.owner.hovered = true;
    	this.owner.repaint();
    }

    @Override
    public final void mouseExited(MouseEvent me) {
    	this.owner.hovered = false;
    	this.owner.repaint();
    }

    private ActionCard.CardContentPanel owner;
}
