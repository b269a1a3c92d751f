/*
 * Row model for CheckListPanel holding the caller's value plus the icon name and label that
 * IconCellRenderer draws; getCheckedItems hands back the value.
 */
package com.ixroren.mqc.ui.panel;

final class CheckItem {
	
	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------
	
	public String iconName;
	public String label;
	/**
	 * Opaque payload returned by getCheckedItems; the renderer shows only label and icon.
	 */
	public Object value;
	private CheckListPanel panel;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public CheckItem(CheckListPanel panel, Object value, String iconName, String label)
	{		
		this.value = value;
		this.iconName = iconName;
		this.label = label;
	}
	
	// ---------------------------------------------------------------------
	// Section :: Overridden :: Object methods
	// ---------------------------------------------------------------------

	@Override
	public final String toString() {		
		// The renderer overwrites this text with label; for label Alpha this returns
		// [LABEL=Alpha].
		return new StringBuilder().append("[LABEL=").append(label).append("]").toString();
	}

}
