/*
 * Runs the CardAction it was given each time the "Edit..." button fires, ignoring the event's
 * details.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.ui.panel.CardAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonListener implements ActionListener {

	private AccountPanel panel;
	private CardAction dialog;

	EditButtonListener(AccountPanel panel, CardAction dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.execute();
	}
}
