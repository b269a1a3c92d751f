/*
 * Wraps a focus request on one component as a Runnable, so it can run later.
 */
package com.ixroren.mqc.ui.panel;

import javax.swing.JComponent;

final class FocusRequester implements Runnable {

	private JComponent component;

	FocusRequester(JComponent component) {
		this.component = component;
	}

	public final void run() {
		this.component.requestFocus();
	}

}
