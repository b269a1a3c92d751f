/*
 * Hides the owning PrintJobPanel when fired. The panel attaches it to both its cancel and close
 * buttons.
 */
package com.ixroren.mqc.client.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	
	private PrintJobPanel panel;

	CloseListener(PrintJobPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.hidePanel();
	}
}
