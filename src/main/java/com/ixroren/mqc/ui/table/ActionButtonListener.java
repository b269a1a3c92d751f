/*
 * Runs a CardAction's execute method each time the table button it is attached to fires;
 * ButtonCellEditor adds it for CardAction cells.
 */
package com.ixroren.mqc.ui.table;

import com.ixroren.mqc.ui.panel.CardAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionButtonListener implements ActionListener {

	private CardAction action = null;

	private ListTablePanel owner;
	
	public ActionButtonListener(final ListTablePanel owner, final CardAction action){
		this.action = action;
	}

    @Override
	public final void actionPerformed(final ActionEvent event) {
        this.action.execute();
    }
}
