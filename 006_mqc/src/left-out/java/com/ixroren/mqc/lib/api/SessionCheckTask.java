/*
 * Runnable whose only work is to call autoConnect on the session it holds.
 */
package com.ixroren.mqc.lib.api;

final class SessionCheckTask implements Runnable {
	private MQCSession session = null;
	
	SessionCheckTask(MQCSession session) {
		this.session = session;
	}
	
    public final void run() {
    	session.autoConnect();
    }
}
