/*
 * Runnable that, when run, ends the given session conflict panel with its logout result.
 */
package com.ixroren.mqc.client.ui.dashboard;

final class LogoutTask implements Runnable {
	
	private SessionConflictPanel panel = null;
	
	LogoutTask(final SessionConflictPanel p) {
		this.panel = p;
	}
	
	@Override
	public void run() {
		panel.finish(SessionConflictPanel.RESULT_LOGOUT);
	}
}
