package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.tasks.RemoveShortcutTask;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Remove App (shortcut) Action.
 */
public final class RemoveAppAction extends CardAction {
	/**
	 * Shortcut Info.
	 */
	private MQCAppInfo appInfo = null;

	/**
	 * Constructor.
	 * 
	 * @param application Shortcut Info
	 */
	public RemoveAppAction(MQCAppInfo application) {
		super();

		setLabel(Messages.getString("TITLE.REMOVE_APP"));

		appInfo = application;
	}

	/**
	 * Get app info.
	 * 
	 * @return App Info
	 */
	private MQCAppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public void execute() {
		final RemoveShortcutTask worker = new RemoveShortcutTask();
		worker.setAppInfo(appInfo);

		getMenu().runBackgroundTask(worker);
	}
}
