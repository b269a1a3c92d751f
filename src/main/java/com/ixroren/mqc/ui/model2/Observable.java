/*
 * Contract for objects that register observers and broadcast change notifications.
 */
package com.ixroren.mqc.ui.model2;

public interface Observable {
	public void addListener(Observer o);

	public void notifyListeners();
}
