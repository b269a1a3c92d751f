package com.ixroren.mqc.client.dashboard;

/**
 * The <code>AppTileCallback</code> interface.
 */
public interface AppTileCallback {
	
	/**
	 * Invoked to configure (setup) this application.
	 */
	void configure();

	/**
	 * Invoked when the overlay icon of a running application is clicked.
	 */
	void open();

}
