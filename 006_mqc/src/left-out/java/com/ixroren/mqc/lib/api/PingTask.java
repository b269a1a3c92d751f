/*
 * Runnable that sends one Ping service request on an open connection and tallies the outcome in
 * the connection's success or error counter.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;

final class PingTask implements Runnable {
	// Members
	private MQCGenericInfo sendInfo, receiveInfo;
	private MQCConnection connection = null;
	
	PingTask(MQCConnection connection) {
		this.connection = connection;
		sendInfo = new MQCGenericInfo();
		receiveInfo = new MQCGenericInfo();
	}
	
	public final void run() {
		MQCConnection.LOG.finer("Ping Send...");
		
		if (connection.isOpen()) {
			int rc = connection.sendServiceRequest("Ping",
				sendInfo, receiveInfo);
			
			// A zero status counts as success and any other value as an error. A closed connection
			// is skipped without counting.
			if (rc == 0)
				connection.pingSuccessCount++;
			else
				connection.pingErrorCount++;

			MQCConnection.LOG.fine("Ping Sent (Status="+rc+")");
		}
	}
}
