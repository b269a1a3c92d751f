/*
 * Toolbar action, titled from the locale, that logs out by running a LogoutTask through the owning
 * panel.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.session.LogoutTask;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class LogoutAction extends MQCAction {

	public LogoutAction() {
		super();
		setTitle(MQCUILocale.getString("TITLE.LOGOUT"));
		setIcon("power");
	}

	@Override
	public final void onAction() {
		// A new task is built on each click.
		LogoutTask task = new LogoutTask();
		getPanel().executeTask(task);
	}

}
