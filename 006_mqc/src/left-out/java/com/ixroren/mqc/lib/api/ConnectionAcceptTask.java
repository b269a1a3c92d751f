/*
 * Runnable that opens a new MQCConnection over an accepted network channel for a session. It
 * registers the connection and fires session event 3 only when opening succeeds, then logs the
 * outcome.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.net.MQCConnectionInfo;

import java.util.logging.Level;

final class ConnectionAcceptTask implements Runnable {
	private MQCConnectionInfo netChannel;
	
	private MQCSession session = null;
	
	public ConnectionAcceptTask(MQCSession session, MQCConnectionInfo netChannel) {
		this.session = session;
		this.netChannel = null;
		
		this.netChannel = netChannel;
	}
	
	public final void run() {
		MQCConnectionInfo netChannel = this.netChannel;

		MQCSession.logger.fine("Accept Connection " +
			"[Id="+netChannel.getConnectionId()+"]...");
		
		MQCConnection con = null;
		
		con = new MQCConnection();
		con.setSession(session);
		// Only an opened connection is added to the session and announced. The final log reads
		// con.isOpen() to choose between OK and Failed.
		if (con.openConnection(netChannel)) {
			session.addConnection(con);
			session.dispatchSessionEvent(3);
		}
		
		MQCSession.logger.log(Level.INFO,
			"Accept Connection "+session.sessionLogAttributes("Id="+netChannel.getConnectionId())+" "+((con.isOpen())?"OK":"Failed"));
	}
}
