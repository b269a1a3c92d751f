/*
 * Tints a component while it has keyboard focus and gives it another theme colour when focus
 * leaves.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

final class FocusHighlighter implements FocusListener {

	private JComponent component;

	FocusHighlighter(JComponent component) {
		this.component = component;
	}

	public final void focusGained(FocusEvent e) {

		// Set background
		this.component.setOpaque(true);
		this.component.setBackground(Theme.getBluePale());

	}

	public final void focusLost(FocusEvent e) {
		this.component.setBackground(Theme.getWhiteBlue());
	}

}
