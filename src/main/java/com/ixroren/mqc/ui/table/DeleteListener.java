/*
 * Asks the owner panel's current TableListener to delete the bound row; a click does nothing if
 * either the listener or the row is null.
 */
package com.ixroren.mqc.ui.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener {

	private Row row = null;

	private ListTablePanel owner;
	
	public DeleteListener(final ListTablePanel owner, final Row row){
		this.owner = owner;
		this.row = row;
	}

   @Override
	public final void actionPerformed(final ActionEvent event) {
		final TableListener listener = owner.getListener();
		if (listener != null && this.row != null) {
			listener.onRowDelete(this.row);
		}
	}
}
