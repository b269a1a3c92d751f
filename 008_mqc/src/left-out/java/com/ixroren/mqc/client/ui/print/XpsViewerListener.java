/*
 * Runs the panel's openInXpsViewer when fired. PrintJobPanel registers it on the launch button it
 * creates.
 */
package com.ixroren.mqc.client.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XpsViewerListener implements ActionListener {
	
	private PrintJobPanel panel;

	XpsViewerListener(PrintJobPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.openInXpsViewer();
	}
}
