/*
 * A single-selection list that shows a hand cursor while the pointer is over its cells and reports
 * double-clicks on a cell to one ItemActivationListener. Two inner mouse handlers, registered in
 * the constructor, do this work. The activation listener may be left null, in which case
 * double-clicks are ignored.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.list.JideList;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ListSelectionModel;

public final class ActionList extends JideList {
	private ItemActivationListener activationListener = null;
	
	public ActionList() {
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        addMouseMotionListener(new CursorHoverHandler());
        addMouseListener(new DoubleClickAdapter());
	}
	
	public final void setActivationListener(ItemActivationListener listener) { activationListener = listener; }
	
	final class CursorHoverHandler implements MouseMotionListener {
        CursorHoverHandler() { owner = ActionList.this; }

        @Override
        public final void mouseDragged(MouseEvent me) {
			this.updateCursor(me);
        }

        @Override
        public final void mouseMoved(MouseEvent me) {
			this.updateCursor(me);
        }

		private void updateCursor(MouseEvent me) {
			final int x = me.getX();
			final int y = me.getY();

			// The bounds from cell 0 to the last cell cover every row; for an empty list the last
			// index is -1 and Swing returns null, so the default cursor is used.
			Rectangle cellBounds = owner.getCellBounds(0, owner.getModel().getSize() -1);
			if(cellBounds != null && cellBounds.contains( x, y)) {
			    owner.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
			}
			else {
			    owner.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			}
		}

        private ActionList owner;
    }

	final class DoubleClickAdapter extends MouseAdapter {
        DoubleClickAdapter() { owner = ActionList.this; }

        @Override
        public final void mouseClicked(MouseEvent me) {
			if(me.getClickCount() == 2) {
				// locationToIndex returns the cell closest to the point, or -1 only when the list
				// is empty, so the check below rules out an empty list and a missing listener.
				int index = owner.locationToIndex(me.getPoint());
				if(index >= 0 && owner.activationListener != null) {
					owner.activationListener.onActivated();
				}
			}
        }
        private ActionList owner;
    }

}
