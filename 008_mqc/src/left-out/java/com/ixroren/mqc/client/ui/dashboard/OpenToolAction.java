/*
 * Card action that holds a PublishShortcutTask and, when executed, passes it to the dashboard's
 * background-task runner; no label or icon is set here.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.client.ui.tasks.PublishShortcutTask;
import com.ixroren.mqc.ui.panel.CardAction;

final class OpenToolAction extends CardAction
{
	private PublishShortcutTask toolPanel = null;

	private MQCDashboardPanel dashboard = null;

	OpenToolAction(MQCDashboardPanel dashboard, PublishShortcutTask toolPanel)
	{
		super();

		this.dashboard = dashboard;
		this.toolPanel = toolPanel;
	}

	@Override
	public final void execute()
	{
		this.dashboard.runBackgroundTask(toolPanel);
	}
}
