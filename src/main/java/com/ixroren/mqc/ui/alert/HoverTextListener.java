/*
 * Swaps a label's text on mouse hover: entering the component shows shownText, and leaving it
 * restores hiddenText.
 */
package com.ixroren.mqc.ui.alert;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class HoverTextListener extends MouseAdapter {

	private AlertBuilder owner;
	private JLabel label;
	private String shownText;
	private String hiddenText;

	HoverTextListener(final AlertBuilder owner, final JLabel label, final String shownText, final String hiddenText) {
		this.owner = owner;
		this.label = label;
		this.shownText = shownText;
		this.hiddenText = hiddenText;
	}

	/**
	 * Both texts are fixed at construction, so repeated enter and exit events toggle between the
	 * same two strings.
	 */
	@Override
	public final void mouseEntered(final MouseEvent event) {
		this.label.setText(this.shownText);
	}

	@Override
	public final void mouseExited(final MouseEvent event) {
		this.label.setText(this.hiddenText);
	}
}
