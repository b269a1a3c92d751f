/*
 * Holds one text string behind private accessors.
 */
package com.ixroren.mqc.ui.table;

public final class TextHolder {

	private String text = null;

	private void setText(final String text) {
		this.text = text;
	}

	private String getText() {
		return this.text;
	}
}
