/*
 * Callback with a single no-argument perform method that returns nothing.
 */
package com.ixroren.mqc.lib.api;

public interface SessionAction {
	void perform();
}
