/*
 * StatusListener installed on a ClientSession's admin connection; it acts only on STATE_PENDING
 * and ignores every other event id. On that event, it fetches the pending connection list from the
 * session's manager. It then starts a new thread running a ConnectionAcceptTask for each entry.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.util.Ipv4Utils;

import java.util.List;
import java.util.logging.Level;

final class PendingConnectionHandler implements StatusListener {
	private ClientSession session;

	PendingConnectionHandler(ClientSession clientSession) {
		session = clientSession;
	}

	@Override
	public final void onEvent(int eventId) {
		if (eventId == StatusListener.STATE_PENDING) {
			// Get List of Pending Connection from Server
			WsConnectionManager adminConnection = session.service;
			// The size is read directly, so the manager must return a non-null list; an empty list
			// just logs a count of 0.
			List<MQCConnectionInfo> list = adminConnection.listPendingConnections();
			ClientSession.logger.info("Pending Connection List OK [Count=" + list.size() + "]");
			
			// Process Each Connection
			for (MQCConnectionInfo pending : list) {
				ClientSession.logger.fine("Pending Connection [Id=" + pending.getConnectionId() + ", Token=" + pending.getTerminalId() + ", Address=" + Ipv4Utils.longToString(pending.getIpAddress()) + ", Port=" + pending.getPort() + "]");

				// If creating or starting a thread throws, the error is logged and the loop moves
				// on to the next entry.
				try {
					// Create an asynchronous thread to accept connection request
					ConnectionAcceptTask runnable = new ConnectionAcceptTask(session, pending);
					Thread thread = new Thread(runnable);
					thread.start();
				} catch(Throwable e) {
					ClientSession.logger.log(Level.INFO, "Accept Connection Unexpected Exception: " + e.getMessage());
				}
			}
		}
	}
}
