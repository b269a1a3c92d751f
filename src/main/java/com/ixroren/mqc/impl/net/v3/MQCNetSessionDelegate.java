package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.net.MQCNetConnection;

/**
 * Session Delegate
 */
public interface MQCNetSessionDelegate {
	/**
	 * Event type code passed to onEvent; the only type defined here.
	 */
	public final static int	EVENT_TYPE_ACCOUNT = 0;
	/**
	 * Accept Connection From Remote
	 */
	public void onAcceptConnection(MQCNetConnection pConnection);
	
	/**
	 * An Event Has Occurred
	 */
	public void onEvent(int iEventType);
}
