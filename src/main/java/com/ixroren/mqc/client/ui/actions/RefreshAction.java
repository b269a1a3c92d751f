/*
 * Toolbar action, titled from the locale, that reloads data by running a RefreshTask through the
 * owning panel.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.session.RefreshTask;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class RefreshAction extends MQCAction {

	public RefreshAction() {
		super();
		setTitle(MQCUILocale.getString("TITLE.REFRESH"));
		setIcon("reload");
	}

	@Override
	public final void onAction() {
		// A new task is built on each click.
		RefreshTask task = new RefreshTask();
		getPanel().executeTask(task);
	}

}
