/*
 * Handles clicks on the restart button by calling AddHostFinishPane's static restart method,
 * without using the stored pane.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestartButtonListener implements ActionListener {
	private AddHostFinishPane pane;

	RestartButtonListener(AddHostFinishPane finishStep) {
		pane = finishStep;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		AddHostFinishPane.restartComputer();		
	}

}
