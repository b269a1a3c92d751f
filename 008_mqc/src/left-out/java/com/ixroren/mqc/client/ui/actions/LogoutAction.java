/*
 * Menu action labelled for logout with a power icon; each execution creates a new LogoutTask and
 * hands it to the menu to run in the background.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.tasks.LogoutTask;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Logout Action.
 */
public final class LogoutAction extends CardAction {
	/**
	 * Constructor.
	 */
	public LogoutAction() {
		super();

		setLabel(Messages.getString("TITLE.LOGOUT"));
		setIcon("power");
	}

	@Override
	public void execute() {
		LogoutTask transaction = new LogoutTask();

		getMenu().runBackgroundTask(transaction);
	}
}
