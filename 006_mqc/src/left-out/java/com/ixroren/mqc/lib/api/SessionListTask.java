/*
 * Runnable whose only work is to call openAdminConnection on the session it was given.
 */
package com.ixroren.mqc.lib.api;

final class SessionListTask implements Runnable {
	private MQCSession session = null;
	
	SessionListTask(MQCSession session) {
		this.session = session;
	}
	
    public final void run() {
    	session.openAdminConnection();
    }
}
