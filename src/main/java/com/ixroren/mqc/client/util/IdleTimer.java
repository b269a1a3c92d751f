package com.ixroren.mqc.client.util;

import com.ixroren.mqc.client.support.ActivityManager;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.util.MQCAction;

/**
 * Activates a link (on the event thread) once the user has been idle for the
 * set number of minutes, counted by an ActivityManager while the timer runs.
 */
public final class IdleTimer {
	private ActivityManager manager = null;
	private int timeoutMinutes = 0;

	public IdleTimer(final Link link) {
		this.manager = new ActivityManager(new MQCAction() {
			@Override
			public void onAction() {
				link.activate();
			}
		});
	}

	/**
	 * Sets the idle time, counted from the next start
	 */
	public final void resetTimeout(int minutes) {
		this.timeoutMinutes = minutes;
	}

	public final void startTimer() {
		this.manager.setIdleMinutes(this.timeoutMinutes);
	}
}
