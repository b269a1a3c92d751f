/*
 * Base for model nodes that remember a notifier parent so a node change can be forwarded to that
 * parent's observers.
 */
package com.ixroren.mqc.ui.model2;

public class TreeNode {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private BaseNotifier parent = null;

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	public final void setParent(BaseNotifier parent) {
		this.parent = parent;
	}

	// ---------------------------------------------------------------------
	// Section :: Behaviour :: Basic
	// ---------------------------------------------------------------------

	private BaseNotifier getParent() {
		return parent;
	}

	private void notifyParent() {
		// Reads the field once so the null check and the call use the same parent; with no parent,
		// nothing is notified.
		BaseNotifier notifier = parent;
		if (notifier != null) {
			notifier.notifyListeners();
		}
	}

}
