/*
 * Timer task that calls execute() on the SessionTimer's owner each time it fires.
 */
package com.ixroren.mqc.client.util;

import java.util.TimerTask;

final class SessionTimerTask extends TimerTask {
	private SessionTimer owner;

	SessionTimerTask(SessionTimer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.execute();
	}
}
