/*
 * Forwards a create-button click to the owner panel's TableListener, looked up at click time;
 * nothing happens when no listener is set.
 */
package com.ixroren.mqc.ui.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateListener implements ActionListener { 

	CreateListener(final ListTablePanel owner) {
		this.owner = owner;
	} 

	private ListTablePanel owner;

   @Override
	public final void actionPerformed(final ActionEvent event) {
		final TableListener listener = this.owner.getListener();
		if (listener != null) {
			listener.onCreate();
		}
	}
}
