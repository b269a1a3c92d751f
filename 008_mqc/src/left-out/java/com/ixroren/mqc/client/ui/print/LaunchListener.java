/*
 * Forwards a click to the panel's printDocument. PrintJobPanel wires it to the button labelled
 * Print.
 */
package com.ixroren.mqc.client.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchListener implements ActionListener {
	
	private PrintJobPanel panel;

	LaunchListener(PrintJobPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.printDocument();
	}
}
