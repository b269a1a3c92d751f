/*
 * Logout link that, when activated, runs the client's LogoutAction task through its page; the full
 * name avoids the clash with this class's own name.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;

/**
 * LogoutAction
 */
public final class LogoutAction extends Link
{
	/**
	 * Constructor
	 */
	public LogoutAction()
	{
		setText(MQCUILocale.getString("TITLE.LOGOUT"));
		setIcon("power");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final com.ixroren.mqc.client.actions.LogoutAction action
				= new com.ixroren.mqc.client.actions.LogoutAction();
		getPage().runTask(action);
	}
}
