/*
 * Closes an alert when its close button is clicked; buildCommandAlert registers one per alert,
 * bound to the alert it should hide.
 */
package com.ixroren.mqc.ui.alert;

import com.jidesoft.alert.Alert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {

	private Alert alert;
	private AlertBuilder owner;

	CloseButtonListener(final AlertBuilder owner, final Alert alert) {
		this.alert = alert;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.alert.hidePopup();
	}
}
