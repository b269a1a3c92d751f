package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.ui.panel.CardAction;

final class OpenQuickLinksAction extends CardAction
{
	private MQCDashboardPanel dashboard = null;

	public OpenQuickLinksAction(MQCDashboardPanel dashboard)
	{
		super();

		this.dashboard = dashboard;

		this.setKey("Open quick Links...");
		this.setDescription(null);
	}

	@Override
	public final void execute()
	{
		this.dashboard.helper.attachPage(this.dashboard.getHost());
	}
}
