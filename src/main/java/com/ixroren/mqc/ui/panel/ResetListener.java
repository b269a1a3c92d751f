/*
 * Single-method callback; implementers react in onReset, which takes no arguments.
 */
package com.ixroren.mqc.ui.panel;

public interface ResetListener {
	public void onReset();
}
