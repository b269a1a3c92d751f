/*
 * Runs the owning confirm panel's action when OK is pressed; the panel itself stays visible.
 */
package com.ixroren.mqc.ui.impl.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmOkListener implements ActionListener {

	private ConfirmPanel owner;

	ConfirmOkListener(ConfirmPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The action is read from the panel at click time, and a panel with no action set ignores
		// the click.
		if (this.owner.action != null) {
			this.owner.action.activate();
		}
	}

}
