/*
 * Action that removes a user by giving the user passed at construction to a RemoveUserTask run by
 * the owning panel.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.session.RemoveUserTask;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class RemoveUserAction extends MQCAction {
		
	private MQCUserInfo userInfo = null;

	public RemoveUserAction(final MQCUserInfo info) {
		super();
		setTitle(MQCUILocale.getString("TITLE.REMOVE_USER"));
		this.userInfo = info;
	}

	private MQCUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public final void onAction() {
		RemoveUserTask task = new RemoveUserTask();
		// The stored user is passed on as given, including null.
		task.setUser(userInfo);
		getPanel().executeTask(task);
	}

}
