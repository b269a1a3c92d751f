package com.ixroren.mqc.ui.layout;

import javax.swing.SwingWorker;

/**
 * Worker with doInBackground() and done()
 * This calls BackgroundTask.load() in a background thread,
 * then BackgroundTask.onFinished() when done
 */
final class BackgroundWorker extends SwingWorker {
	private BackgroundTask task = null;

	BackgroundWorker(BackgroundTask task) {
		this.task = task;
	}

	/**
	 * Execute the load within a background thread
	 */
	private Void loadInBackground() {
		try {
			// If load() throws, the error is only printed, loaded keeps its old value, and done()
			// still runs.
			task.loaded = task.load();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hide the owner's overlay if needed, then let the task finish
	 */
	protected final void done() {

		// done() runs on the Swing event thread, so the overlay is hidden before onFinished().
		if (task.isNotifyOnStart()) {
			Page page = task.getOwner();
			if (page != null) {
				page.hideOverlay();
			}
		}

		task.onFinished();
		super.done();
	}

	/**
	 * Main entry point of the worker
	 */
	protected final Object doInBackground() throws Exception {
		return loadInBackground();
	}
}
