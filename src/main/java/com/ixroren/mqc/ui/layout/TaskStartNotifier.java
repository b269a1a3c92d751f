/*
 * On the event thread, hides the owning page's overlay, then shows progress with the task's key
 * and title.
 */
package com.ixroren.mqc.ui.layout;

final class TaskStartNotifier implements Runnable {
	private BackgroundTask task = null;

	TaskStartNotifier(BackgroundTask task) {
		this.task = task;
	}

	public final void run() {
		task.owner.hideOverlay();
		Page page = task.getOwner();
		if (page != null) {
			page.showProgress(task.key, task.title);
		}
	}
}
