/*
 * Holds observers in a copy-on-write list and calls onChanged on each when notifyListeners runs;
 * both methods are final.
 */
package com.ixroren.mqc.ui.model2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseNotifier implements Observable {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private List<Observer> listeners = new CopyOnWriteArrayList<Observer>();

	// ---------------------------------------------------------------------
	// Section :: Listener methods
	// ---------------------------------------------------------------------

	@Override
	public final void addListener(Observer o) {
		// Equal observers are kept once, so each gets one call per notification.
		if (!listeners.contains(o)) {
			listeners.add(o);
		}
	}

	// ---------------------------------------------------------------------
	// Section :: Methods
	// ---------------------------------------------------------------------

	@Override
	public final void notifyListeners() {
		// Loops over a snapshot, so an observer added mid-loop waits for the next notification.
		for (Observer l : listeners) {
			l.onChanged();
		}
	}

}
