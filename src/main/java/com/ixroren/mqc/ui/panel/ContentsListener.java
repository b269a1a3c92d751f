/*
 * Forwards list-model change events to a FilterListPanel so it can refresh its empty state; only
 * contentsChanged triggers the refresh.
 */
package com.ixroren.mqc.ui.panel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ContentsListener implements ListDataListener {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private FilterListPanel owner;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	ContentsListener(FilterListPanel owner) {
		this.owner = owner;
	}

	// ---------------------------------------------------------------------
	// Section :: Event Handlers
	// ---------------------------------------------------------------------

	@Override
	public final void intervalAdded(ListDataEvent e) {
	}

	@Override
	public final void intervalRemoved(ListDataEvent e) {
	}

	@Override
	public final void contentsChanged(ListDataEvent e) {
		// FilterListModel.fireChanged raises this event, so calling it makes the owner recheck its
		// empty state; additions and removals alone do not.
		owner.updateEmptyState();
	}

}
