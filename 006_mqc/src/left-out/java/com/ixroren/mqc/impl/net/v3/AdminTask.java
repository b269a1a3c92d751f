/*
 * Runnable that, when run, asks its admin connection to make sure it is connected.
 */
package com.ixroren.mqc.impl.net.v3;

final class AdminTask implements Runnable {
	private MQCAdminConnection adminConnection;
	
	AdminTask(MQCAdminConnection connection) {
		adminConnection = connection;
	}
	
	@Override
	public final void run() {
		adminConnection.ensureConnected();
	}
}
