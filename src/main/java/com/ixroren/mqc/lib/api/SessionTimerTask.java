/*
 * A session action whose perform fires the session's connection event. The package constructor
 * ignores its byte argument.
 */
package com.ixroren.mqc.lib.api;

final class SessionTimerTask implements SessionAction {
	private MQCSession session = null;
	
	private SessionTimerTask(MQCSession session) {
		this.session = session;
	}		
	
	SessionTimerTask(MQCSession session, byte unused) {
		this(session);
	}
	
	public final void perform() {
		session.fire_onSessionEvent(MQCSessionListener.EVENT_CONNECTION);
	}
}
