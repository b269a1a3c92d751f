/*
 * Receives a no-argument callback when an Observable it joined notifies.
 */
package com.ixroren.mqc.ui.model2;

public interface Observer {
	public void onChanged();
}
