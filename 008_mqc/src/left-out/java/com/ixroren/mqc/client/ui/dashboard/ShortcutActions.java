/*
 * Tile callbacks for one shortcut: launch wraps it in a CloseShortcutTask and configure wraps it
 * in an OpenShortcutTask, and each task goes through the dashboard's background-task runner.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.client.ui.tasks.CloseShortcutTask;
import com.ixroren.mqc.client.ui.tasks.OpenShortcutTask;
import com.ixroren.mqc.lib.api.MQCShortcut;

final class ShortcutActions implements TileActions
{
	private MQCShortcut shortcut = null;

	private MQCDashboardPanel dashboard = null;

	public ShortcutActions(MQCDashboardPanel dashboard, MQCShortcut shortcut)
	{
		super();

		this.dashboard = dashboard;
		this.shortcut = shortcut;
	}

	@Override
	public final void launch()
	{
		// With a null shortcut both callbacks do nothing, so no task is queued.
		if (this.shortcut != null)
		{
			CloseShortcutTask action = new CloseShortcutTask();

			action.setShortcut(this.shortcut);

			this.dashboard.runBackgroundTask(action);
		}
	}

	@Override
	public final void configure()
	{
		if (this.shortcut != null)
		{
			OpenShortcutTask action = new OpenShortcutTask();

			action.setShortcut(this.shortcut);

			this.dashboard.runBackgroundTask(action);
		}
	}
}
