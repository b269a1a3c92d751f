package com.ixroren.mqc.ui.panel;

import java.util.TimerTask;

/**
 * Invokes the {@code refresh} method on the panel.
 */
final class RefreshTimerTask extends TimerTask {
	
	private RefreshablePanel panel = null;
	
	RefreshTimerTask(final RefreshablePanel instance) {
		this.panel = instance;
	}
	
	@Override
	public void run() {
		// Runs on the Timer's own thread, not on the event dispatch thread.
		panel.refresh();
	}
}
