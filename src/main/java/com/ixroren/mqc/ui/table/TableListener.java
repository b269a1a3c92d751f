/*
 * Callbacks that the table panel's buttons use to request deleting, editing or creating rows.
 */
package com.ixroren.mqc.ui.table;

public interface TableListener {

	public void onRowDelete(final Row row);


	public void onRowEdit(final Row row);


	public void onCreate();
}
