/*
 * Stacks ActionCard panels top to bottom with no gap between them; addCard appends a fixed-size
 * card and returns it so the caller can fill it in.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class ActionBar extends JPanel {
	public ActionBar() {
		JideBoxLayout layout;
		(layout = new JideBoxLayout(this, BoxLayout.Y_AXIS, 0)).setGap( 0);
		setLayout( layout);
	}

	public final ActionCard addCard() {
		ActionCard   card = new ActionCard();
		this.add( card, JideBoxLayout.FIX);
		return card;
	}
}
