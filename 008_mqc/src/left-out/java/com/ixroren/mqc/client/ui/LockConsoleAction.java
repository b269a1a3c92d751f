/*
 * Locks the console by showing a lock panel over the current page. The panel is built on first use
 * from the frame's session and session timer, stored on the frame, and reused by each later call.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.ui.lock.LockPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

final class LockConsoleAction extends CardAction {
	private MQCClientFrame frame;

	LockConsoleAction(MQCClientFrame mqcClientFrame) {
		super();
		this.frame = mqcClientFrame;
	}

	@Override
	public final void execute() {
		MQCSession session = (MQCSession) frame.getUserData();

		if (frame.consoleLockPanel == null) {
			frame.consoleLockPanel = new LockPanel(session, frame.sessionTimer);
		}

		RefreshablePanel currentPanel = frame.getCurrentPage();

		// When there is no current page, nothing is shown, but the panel is still created and kept
		// for the next call.
		if (currentPanel != null) {
			currentPanel.showPanelInGlass(frame.consoleLockPanel, "Console Locked");
		}
	}
}
