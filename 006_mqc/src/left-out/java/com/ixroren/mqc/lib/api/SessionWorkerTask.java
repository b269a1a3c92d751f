/*
 * Runnable with the same effect as SessionCheckTask: each run calls autoConnect on the stored
 * session.
 */
package com.ixroren.mqc.lib.api;

final class SessionWorkerTask implements Runnable {
	private MQCSession session = null;
	
	SessionWorkerTask(MQCSession session) {
		this.session = session;
	}
	
    public final void run() {
    	session.autoConnect();
    }
}
