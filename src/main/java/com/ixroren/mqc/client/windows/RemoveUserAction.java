/*
 * Link that removes the User given at construction: each activation creates a client
 * RemoveUserAction task for that user and runs it through the page.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;

/**
 * RemoveUserAction
 */
public final class RemoveUserAction extends Link
{
	private User user = null;

	/**
	 * @return the user
	 */
	private User getUser()
	{
		return this.user;
	}

	/**
	 * Constructor
	 */
	public RemoveUserAction(final User user)
	{
		setText(MQCUILocale.getString("TITLE.REMOVE_USER"));
		this.user = user;
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		// Fully qualified because this class shares the task's simple name.
		final com.ixroren.mqc.client.actions.RemoveUserAction action = new com.ixroren.mqc.client.actions.RemoveUserAction();
		action.setUser(this.user);
		getPage().runTask(action);
	}
}
