/*
 * Starts a new WorkerThread on every mouse click, so that work runs apart from the event thread;
 * the target command stays reachable through the package-visible field.
 */
package com.ixroren.mqc.ui.alert;

import com.ixroren.mqc.ui.model.Command;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StartOnClickListener extends MouseAdapter {

	final Command target;
	private AlertBuilder owner;

	StartOnClickListener(final AlertBuilder owner, final Command target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void mouseClicked(final MouseEvent event) {
		new WorkerThread(this).start();
	}
}
