/*
 * Start, stop and reset controls, with two status constants that both equal 0.
 */
package com.ixroren.mqc.impl.net.v3;

public interface ConnectionControl {
	public static final int NORMAL  = 0;
	public static final int FAILED  = 0;
	
	public void start();
	public void stop();
	public void reset();
}
