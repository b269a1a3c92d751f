/*
 * Hides an alert's popup when the component it listens to is hidden; buildPanelAlert attaches one
 * to the panel it wraps.
 */
package com.ixroren.mqc.ui.alert;

import com.jidesoft.alert.Alert;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HideOnHiddenListener extends ComponentAdapter {

	private Alert alert = null;
	private AlertBuilder owner = null;

	HideOnHiddenListener(final AlertBuilder owner, final Alert alert) {
		this.alert = alert;
	}

	@Override
	public final void componentHidden(final ComponentEvent event) {
		this.alert.hidePopup();
	}

}
