/*
 * Stacks components top to bottom in a gapless JIDE box layout; addRow appends a new ActionCard
 * and returns it for the caller to fill.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.JPanel;

/**
 * Simple vertical panel of action cards.
 */
public final class BoxPanel extends JPanel {

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public BoxPanel() {
		super();

		JideBoxLayout l = new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0);
		l.setGap(0);
		this.setLayout(l);
	}

	// ---------------------------------------------------------------------
	// Section :: Behaviour
	// ---------------------------------------------------------------------
	
	public final ActionCard addRow()
	{
		ActionCard card = new ActionCard();	
		// FIX keeps each card at its preferred height instead of stretching rows to fill the
		// panel.
		this.add(card, JideBoxLayout.FIX);
		return card;
	}


}
