/*
 * Contract for a handle step, with the initialState constant fixed at zero.
 */
package com.ixroren.mqc.lib.api;

public interface StateHandler {

	public static final int initialState = 0;

	public void handle();	
}
