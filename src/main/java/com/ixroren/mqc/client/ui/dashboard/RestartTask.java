/*
 * Runnable that passes the restart result to the given panel's finish method; a null panel makes
 * run throw NullPointerException.
 */
package com.ixroren.mqc.client.ui.dashboard;

final class RestartTask implements Runnable {

	private SessionConflictPanel panel = null;
	
	RestartTask(final SessionConflictPanel p) {
		this.panel = p;
	}
			
	@Override
	public void run() {
		this.panel.finish(SessionConflictPanel.RESULT_RESTART);
	}	
}
