/*
 * Callback that receives admin connection state ids: none, pending or failed.
 */
package com.ixroren.mqc.impl.net.v3;

public interface StatusListener {
	public static final int STATE_NONE = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_FAILED = 2;
	
	public void onEvent(int stateId);
}
