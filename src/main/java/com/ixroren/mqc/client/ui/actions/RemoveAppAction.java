/*
 * Action that removes an app's shortcut by giving the app passed at construction to a
 * RemoveShortcutTask run by the owning panel.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.session.RemoveShortcutTask;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class RemoveAppAction extends MQCAction {
		
	private MQCAppInfo appInfo = null;

	public RemoveAppAction(final MQCAppInfo info) {
		super();
		setTitle(MQCUILocale.getString("TITLE.REMOVE_APP"));
		this.appInfo = info;
	}

	private MQCAppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public final void onAction() {
		RemoveShortcutTask task = new RemoveShortcutTask();
		// The stored app is passed on as given, including null.
		task.setAppInfo(appInfo);
		getPanel().executeTask(task);
	}

}
