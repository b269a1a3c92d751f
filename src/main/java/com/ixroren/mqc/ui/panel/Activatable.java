package com.ixroren.mqc.ui.panel;

/**
 * Definition for an object that can be 'activated'.
 */
public interface Activatable {
	/**
	 * Called on the activation gesture, such as a double click on an ActionList entry.
	 */
	public void activate();
}
