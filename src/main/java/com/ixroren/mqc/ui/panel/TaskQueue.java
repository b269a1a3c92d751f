package com.ixroren.mqc.ui.panel;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Busy state of the tasks of a {@link MainFrame}, shown as the wait cursor of its window.
 */
public final class TaskQueue {

	private Window window = null;

	TaskQueue(Window par_window) {
		this.window = par_window;
	}

	/**
	 * Shows the wait cursor while busy, the default cursor otherwise.
	 */
	public final void setBusy(boolean par_busy) {
		this.window.setCursor(Cursor.getPredefinedCursor(par_busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

}
