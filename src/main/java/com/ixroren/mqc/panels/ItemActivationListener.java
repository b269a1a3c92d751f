/*
 * Callback that ActionList calls when one of its cells is double-clicked.
 */
package com.ixroren.mqc.panels;

public interface ItemActivationListener {
	public void onActivated();
}
