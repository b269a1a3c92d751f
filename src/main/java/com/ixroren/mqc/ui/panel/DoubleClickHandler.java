/*
 * Calls the list's Activatable listener on a double click that maps to a list index; otherwise
 * nothing happens.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickHandler extends MouseAdapter {

	private ActionList list;

	DoubleClickHandler(ActionList list) {
		this.list = list;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {

		// A triple click reports count 3 and is ignored.
		if (e.getClickCount() == 2) {
			int index = list.locationToIndex(e.getPoint());
			if (index >= 0) {
				Activatable l = list.listener;
				if (l != null) {
					l.activate();
				}
			}
		}
	}
}
