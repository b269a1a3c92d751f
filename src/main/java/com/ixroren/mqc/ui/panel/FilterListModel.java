package com.ixroren.mqc.ui.panel;

import javax.swing.DefaultListModel;

// Custom model with two views: while no filter text is present, it reports
// no entries, so the list stays empty; the raw size is still available.
final class FilterListModel extends DefaultListModel {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private FilterListPanel owner;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	FilterListModel(FilterListPanel owner) {
		super();
		this.owner = owner;
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	public final int getRawSize() {
		// Stored entry count regardless of the filter. With 5 entries and no filter, this gives 5
		// while getSize gives 0.
		return super.getSize();
	}

	// ---------------------------------------------------------------------
	// Section :: Behaviour :: Overrides
	// ---------------------------------------------------------------------

	// Faking a length of zero puts the list in an empty state.
	@Override
	public final int getSize() {
		int size = 0;
		// owner must be set. With no filter, the JList sees zero rows.
		if (owner.hasFilter()) {
			size = super.getSize();
		}
		return size;
	}

	public final void fireChanged() {
		// Uses the raw size as the end, so the event spans all stored entries even while getSize
		// reports zero.
		fireContentsChanged(this, 0, super.getSize());
	}

}
