/*
 * Holds one checklist row: the value returned when checked, an optional icon name and the text
 * shown.
 */
package com.ixroren.mqc.ui.layout;

final class ListItem {
	private CheckListPanel owner = null;
	public Object value = null;
	public String iconName = null;
	public String text = null;

	public ListItem(CheckListPanel owner, Object value, String iconName,
			String text) {
		this.value = value;
		this.iconName = iconName;
		this.text = text;
	}
}
