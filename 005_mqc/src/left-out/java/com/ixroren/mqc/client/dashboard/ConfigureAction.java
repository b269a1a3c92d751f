/*
 * A status-bar link labelled "configure..." that passes the page's frame to the SetupWizard held
 * by DashboardPage.
 */
package com.ixroren.mqc.client.dashboard;

import com.ixroren.mqc.ui.layout.Link;

final class ConfigureAction extends Link {
	
	private DashboardPage page = null;
	
	public ConfigureAction(DashboardPage page) {
		super();
		this.page = page;
		setText("configure...");
		setIcon("status-action");
	}
	
	@Override
	public final void activate() {
		// setupModel is created in DashboardPage.onAttach, so the link works only after that has
		// run.
		page.setupModel.configure(page.getFrame());
	}

}
