/*
 * Thread that, once started, makes a single checkConnections call on its loader and then ends.
 */
package com.ixroren.mqc.lib.api;

final class ConnectionCheckThread extends Thread {
	private SessionConnectionLoader loader = null;
	
	ConnectionCheckThread(SessionConnectionLoader loader) {
		super();
		this.loader = loader;
	}
	
    public final void run() {
    	this.loader.checkConnections();
    }
}
