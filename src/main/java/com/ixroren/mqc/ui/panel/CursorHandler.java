/*
 * Switches the list's cursor to a hand while the pointer, moving or dragging, is over any cell,
 * and back to the default elsewhere.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class CursorHandler implements MouseMotionListener {

	private ActionList list;

	CursorHandler(ActionList list) {
		this.list = list;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		updateCursor(e);
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		updateCursor(e);
	}

	private void updateCursor(MouseEvent e) {
		int ex = e.getX();
		int ey = e.getY();

		// getCellBounds returns the total bounding rectangle for the given
		// range of indices
		Rectangle allItemsBounds = list.getCellBounds(0,
				list.getModel().getSize() - 1);

		// The union of all cells excludes blank space below the last row; a null rectangle also
		// yields the default cursor.
		if (allItemsBounds != null && allItemsBounds.contains(ex, ey)) {
			list.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			list.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
