/*
 * Client-side session that starts an admin connection to the relay, then asks WsConnectionManager
 * for a data connection to each target. isOpen wires the admin connection to a
 * PendingConnectionHandler and the web service. Only after a successful start does it hand that
 * web service to the shared manager, which every manager request reads, so createConnection
 * depends on a prior successful isOpen. Status queries and reconnect go to the admin connection.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.impl.net.MQCNetConnectionBase;

import java.util.logging.Logger;

public final class ClientSession extends MQCNetConnectionBase {
	static final Logger logger = Logger.getLogger("com.ixroren.mqc.net.ClientSessionV3");

	WsConnectionManager service = new WsConnectionManager();
	private MQCAdminConnection adminConnection = new MQCAdminConnection();

	@Override
	public final boolean isOpen() {
		adminConnection.setListener(new PendingConnectionHandler(this));
		adminConnection.setClient(true);
		adminConnection.setWebService(getWebService());

		boolean result;
		// The assignment in the condition means the manager gets its context only when start
		// returns true.
		if (result = adminConnection.start()) 
			service.setConnectionContext(getWebService());

		return result;
	}
	
	@Override
	public final MQCNetConnection createConnection(String targetId) {
		boolean result = false;
		MQCNetConnectionV3 connection = null;

		long time = System.currentTimeMillis();
		MQCConnectionInfo info = service.openDataConnection(targetId);
		// A null info means the service request failed, so no connection object is built and null
		// is returned.
		if (info != null) 
		{
			connection = new MQCNetConnectionV3();
			connection.setSession(this);
			result = connection.open(info);
		}
		long elapsed = System.currentTimeMillis() - time;

		logger.info("Open [ServerId=" + targetId + "]" + (result ? " OK" : " Failed") + " [Elapsed=" + elapsed + "ms]");
		
		// Returned even when open returned false, so a non-null result does not mean the
		// connection opened; only the log line records the outcome.
		return connection;
	}

	@Override
	public final boolean isConnecting() {
		return adminConnection.isActive();
	}

	@Override
	public final boolean isReady() {
		return adminConnection.isConnected();
	}

	@Override
	public final void reconnect() {
		adminConnection.stop();
	}
	
	private WsConnectionManager getService() {
		return service;
	}
	
	private boolean activateAdmin() {
		boolean result;
		
		adminConnection.setListener(new PendingConnectionHandler(this));
		adminConnection.setClient(true);
		adminConnection.setWebService(getWebService());
		
		result = adminConnection.start();
		
		return result;
	}
	
	private void deactivateAdmin() {
		adminConnection.stop();
	}
}
