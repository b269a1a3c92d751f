/*
 * Forwards a button press to its card action, running that action's execute method each time the
 * button fires.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionButtonListener implements ActionListener {

	private ActionCard card;
	private CardAction action;

	ActionButtonListener (ActionCard par_a, CardAction par_b) {

		this.action = par_b;

	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.action.execute();
	}

}
