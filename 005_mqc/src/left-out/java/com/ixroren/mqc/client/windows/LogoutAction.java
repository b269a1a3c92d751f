package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.ui.i18n.Messages;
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
		setText(Messages.localize("TITLE.LOGOUT"));
		setTooltip("power");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final com.ixroren.mqc.client.gui.actions.LogoutAction action
				= new com.ixroren.mqc.client.gui.actions.LogoutAction();
		getPage().runTask(action);
	}
}
