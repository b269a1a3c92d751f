/*
 * Card action labelled for opening quick links; executing it asks the dashboard's helper to attach
 * its page to the dashboard's host.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.ui.panel.CardAction;

final class OpenQuickLinksAction extends CardAction
{
	private MQCDashboardPanel dashboard = null;

	public OpenQuickLinksAction(MQCDashboardPanel dashboard)
	{
		super();

		this.dashboard = dashboard;

		this.setLabel("Open quick Links...");
		this.setIcon(null);
	}

	@Override
	public final void execute()
	{
		this.dashboard.helper.attachPage(this.dashboard.getHost());
	}
}
