/*
 * JList built on the supplied model that returns no match for prefix searches, leaving other
 * behaviour unchanged.
 */
package com.ixroren.mqc.ui.panel;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

// Disables the list's built-in letter based navigation on keypress.
final class NoMatchList extends JList {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private FilterListPanel owner;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	NoMatchList(FilterListPanel owner, ListModel model) {
		super(model);
	}

	// ---------------------------------------------------------------------
	// Section :: Overridden :: Native Method Overrides
	// ---------------------------------------------------------------------

	@Override
	public final int getNextMatch(String prefix, int start, Position.Bias bias) {
		// JList's key handling selects the index returned here; -1 means no row matches, so typing
		// letters leaves the selection where it was.
		return -1;
	}
}
