/*
 * RefreshablePanel.refreshContent queues this task when it is called off the event dispatch
 * thread; the task updates the panel's content on that thread, then revalidates and repaints the
 * overlay.
 */
package com.ixroren.mqc.ui.panel;

import javax.swing.JComponent;

final class RefreshContentTask implements Runnable {
	
	private RefreshablePanel panel = null;
	
	RefreshContentTask(final RefreshablePanel instance) {
		this.panel = instance;
	}
	
	@Override
	public void run() {
		this.panel.updateContent();
		((JComponent) this.panel.getOverlay()).revalidate();
		((JComponent) this.panel.getOverlay()).repaint();
		RefreshablePanel.LOG.fine("RefreshContent OK " +
				"[Name='" + this.panel.getName() + "\']");
	}
}
