/*
 * Runs an AsyncTask's compute on a SwingWorker thread, then in done finishes it and either hides
 * the host's info or refreshes the current page.
 */
package com.ixroren.mqc.ui.panel;

import javax.swing.SwingWorker;

final class AsyncTaskWorker extends SwingWorker {
	
	private AsyncTask task = null;
	
	AsyncTaskWorker(final AsyncTask task) {
		this.task = task;
	}
	
	private Void computeInBackground() {
		try {
			this.task.succeeded = this.task.compute();
		}
		catch (Throwable t) {
			// A thrown error leaves succeeded unchanged and is only printed.
			t.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void done() {
		this.task.finish();
		if (this.task.isNotifyOnDone()) {
			if (this.task.getHost() != null) {
				this.task.getHost().hideInfo();
			}
		}
		else {
			this.task.getHost().getCurrentPage().refreshContent();
		}
		super.done();
	}
	
	@Override
	protected Object doInBackground() {
		return this.computeInBackground();
	}
	
}
