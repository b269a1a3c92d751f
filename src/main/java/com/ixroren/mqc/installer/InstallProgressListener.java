/*
 * Receives installer state changes, failures and progress counts, keyed by the state codes below.
 */
package com.ixroren.mqc.installer;

public interface InstallProgressListener {
	final static int DOWNLOAD = 0;
	final static int INSTALL = 1;
	final static int CONFIGURE = 3;
	final static int DONE = 4;
	
	void onStateChanged(int state);
	void onProgress(int current, int total);
	void onStateFailed(int state);
}
