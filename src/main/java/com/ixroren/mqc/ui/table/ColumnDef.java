/*
 * Describes one table column: an identifier that is the key into each Row's values, a title, a
 * width, a display type and an alignment.
 */
package com.ixroren.mqc.ui.table;

public final class ColumnDef {
	
	/**
	 * These values match the literals other classes test. LabelCellRenderer treats alignment 1 as
	 * centered and 2 as right-aligned, and type 0 as text and 2 as an icon name. RowTableModel
	 * makes only type 1 editable.
	 */
	private static int ALIGN_LEFT = 0;
	private static int ALIGN_CENTER = 1;
	private static int ALIGN_RIGHT = 2;

	private static int TYPE_TEXT = 0;
	private static int TYPE_BUTTON = 1;
	private static int TYPE_ICON = 2;
	


	private String identifier = null;
	private String title = null;
	private String tooltip = null;
	private int width = 0;
	/**
	 * A new column defaults to left-aligned text.
	 */
	private int type = ColumnDef.TYPE_TEXT;
	private int alignment = ColumnDef.ALIGN_LEFT;
	
	
	public final void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}


	public final String getIdentifier() {
		return this.identifier;
	}		



	public final void setTitle(final String title) {
		this.title = title;
	}


	public final String getTitle() {
		return this.title;
	}


	private void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
	}


	private String getTooltip() {
		return this.tooltip;
	}


	public final void setWidth(final int width) {
		this.width = width;
	}


	public final int getWidth() {
		return this.width;
	}


	public final void setType(final int type) {
		this.type = type;	
	}


	public final int getType() {
		return this.type;
	}


	public final void setAlignment(final int align) {
		this.alignment = align;
	}


	public final int getAlignment() {
		return this.alignment;
	}
}
