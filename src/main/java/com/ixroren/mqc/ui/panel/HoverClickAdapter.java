/*
 * Mouse listener for a tab header: clicks run the card's current action and hover toggles the
 * header's border.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Adapter to track mouse hover and run the card action on click
final class HoverClickAdapter extends MouseAdapter {
	
	private TabShapePanel owner;

	
	HoverClickAdapter(TabShapePanel paramOwner) {
		this.owner = paramOwner;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		
		// The action is read at click time, so clicks before the card is bound do nothing.
		CardAction theNote = owner.card.action;
		if (theNote != null) {
			theNote.execute();
		}

	}

	@Override
	public final void mouseEntered(MouseEvent evt) {
		owner.hovered = true;
		owner.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent evt) {
		owner.hovered = false;
		owner.repaint();
	}

}
