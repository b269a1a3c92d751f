package com.ixroren.mqc.ui.layout;

import javax.swing.JComponent;

/**
 * Set the focus for a component
 */
final class FocusRequester implements Runnable {
	private JComponent component = null;

	FocusRequester(JComponent component) {
		this.component = component;
	}

	public final void run() {
		// Throws NullPointerException if built with a null component.
		component.requestFocus();
	}
}
