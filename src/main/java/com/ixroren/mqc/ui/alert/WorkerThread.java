/*
 * Thread whose run executes the owning click listener's target command.
 */
package com.ixroren.mqc.ui.alert;

final class WorkerThread extends Thread {

	private StartOnClickListener owner;

	WorkerThread(final StartOnClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.target.execute();
	}
}
