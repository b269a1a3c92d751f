package com.ixroren.mqc.ui.panel;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class VisibilityListener implements HierarchyListener {
	
	private RefreshablePanel panel = null;
	
	VisibilityListener(final RefreshablePanel instance) {
		this.panel = instance;
	}
	@Override
	public void hierarchyChanged(final HierarchyEvent event) {
		
		/*
		 * Only react to changes of the showing state.
		 */
		if ((event.getChangeFlags()
				& HierarchyEvent.SHOWING_CHANGED) != 0) {
			boolean shown = ((Component) this.panel.getBackgroundPanel()).isShowing();
			
			// invoke callback
			this.panel.onVisibilityChanged(shown);
			
			if (shown) {
				// update the header title
				HeaderPanel status = this.panel.host.getHeader();
				status.setTitle(this.panel.title);
				this.panel.refreshContent();	// run in EDT
			}
			else {
				// disable auto-refresh timer for this panel
				this.panel.setAutoRefresh(false);
			}
		}
	}
}
