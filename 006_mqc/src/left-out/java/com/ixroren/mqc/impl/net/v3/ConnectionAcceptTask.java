/*
 * Runnable started once for each pending connection; when run, it only logs the connection id of
 * the request it was given.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.core.net.MQCConnectionInfo;

final class ConnectionAcceptTask implements Runnable {
	private MQCConnectionInfo request = null;
	private ClientSession session;
	
	public ConnectionAcceptTask(ClientSession service, MQCConnectionInfo req) {
		this.request = req;
	}
	
	@Override
	public final void run() {
		MQCConnectionInfo request = this.request;

		ClientSession.logger.fine("Accept Connection [Id=" +	request.getConnectionId() + "]...");
	}
}
