/*
 * Gives an ActionLabel a hover highlight: entering swaps its background to the theme's light green
 * and its hover border, and leaving restores blue and the normal border.
 */
package com.ixroren.mqc.ui.widget;

import com.ixroren.mqc.ui.panel.Theme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverHandler extends MouseAdapter {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private ActionLabel owner;

	// ---------------------------------------------------------------------
	// Section :: Constructor
	// ---------------------------------------------------------------------

	HoverHandler(ActionLabel owner) {
		this.owner = owner;
	}

	// ---------------------------------------------------------------------
	// Section :: Event Handlers
	// ---------------------------------------------------------------------

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// The borders are read from the owner on each event, so changing them there takes effect
		// on the next entry or exit.
		owner.setBackground(Theme.getGreenLight());
		owner.setBorder(owner.hoverBorder);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		owner.setBackground(Theme.getBlue());
		owner.setBorder(owner.normalBorder);
	}

}
