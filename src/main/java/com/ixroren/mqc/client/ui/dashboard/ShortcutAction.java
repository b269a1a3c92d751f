/*
 * Callbacks a dashboard tile fires: reconnect on a left press, and close on a left click.
 */
package com.ixroren.mqc.client.ui.dashboard;

public interface ShortcutAction {

	public static final String INVALID_ACTION_ERROR = "ERR_INVALID_ACTION";
	public static final String BUSY_ERROR = "ERR_BUSY";
	public static final String AUTH_REQUIRED_ERROR = "ERR_AUTHENTICATION_REQUIRED";

	void close();

	void reconnect();
}
