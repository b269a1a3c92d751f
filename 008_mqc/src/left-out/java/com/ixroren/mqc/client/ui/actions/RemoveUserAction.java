package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.tasks.RemoveUserTask;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Remove User from account.
 */
public final class RemoveUserAction extends CardAction {
	/**
	 * User Info.
	 */
	private MQCUserInfo userInfo = null;

	/**
	 * Constructor.
	 * 
	 * @param user User Info
	 */
	public RemoveUserAction(MQCUserInfo user) {
		super();

		setLabel(Messages.getString("TITLE.REMOVE_USER"));

		userInfo = user;
	}

	/**
	 * Get user info.
	 * 
	 * @return User Info
	 */
	private MQCUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void execute() {
		final RemoveUserTask worker = new RemoveUserTask();
		worker.setUser(userInfo);

		getMenu().runBackgroundTask(worker);
	}
}
