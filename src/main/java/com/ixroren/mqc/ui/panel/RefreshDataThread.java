package com.ixroren.mqc.ui.panel;

final class RefreshDataThread extends Thread {
	
	private RefreshablePanel panel = null;
	
	RefreshDataThread(final RefreshablePanel instance) {
		this.panel = instance;
	}
	
	@Override
	public void run() {
		
		/*
		 * Start to load data. After that we need to change
		 * the status to let RefreshContent invoke properly.
		 */
		try {
			this.panel.loadData();
		} finally {
			this.panel.refreshInProgress = false;
		}
		this.panel.dataLoaded = true;
		RefreshablePanel.LOG.fine("RefreshData OK " +
				"[Name='" + this.panel.getName() + "\']");
		
		this.panel.refreshContent();
	}
	
}
