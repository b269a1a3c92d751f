/*
 * Thread that performs one session refresh off the caller's thread and then ends.
 */
package com.ixroren.mqc.lib.api;

final class SessionRefreshThread extends Thread {
	private MQCSession session = null;
	
	SessionRefreshThread(MQCSession session) {
		super();
		this.session = session;
	}
	
    public final void run() {
    	session.refresh();
    }
}
