/*
 * Holds one table row: cell values keyed by column identifier, an attached object, and flags that
 * enable the row's buttons and its delete button.
 */
package com.ixroren.mqc.ui.table;

import java.util.HashMap;

public final class Row {

	private String key = null;
	/**
	 * getColumnValue returns null for an identifier with no entry; ButtonCellEditor relies on that
	 * null to draw delete and edit buttons.
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();
	private Object value = null;
	/**
	 * Both flags default to true.
	 */
	private boolean deletable = true;
	private boolean editable = true;	



	public final void setEditable(final boolean editable) {
		this.editable = editable;
	}
	
	public final boolean getEditable() {
		return this.editable;
	}



	private void setKey(final String key) {
		this.key = key;
	}


	private String getKey() {
		return this.key;
	}		


	public final void setValue(final Object value) {
		this.value = value;
	}


	public final Object getValue() {
		return this.value;
	}


	public final void putColumnValue(final String columnIdentifier, final Object value) {
		this.values.put(columnIdentifier, value);
	}


	public final Object getColumnValue(final String columnIdentifier) {
		return this.values.get(columnIdentifier);
	}	


	public final void setDeletable(final boolean value) {
		this.deletable = value;
	}


	public final boolean getDeletable() {
		return this.deletable;
	}
}
