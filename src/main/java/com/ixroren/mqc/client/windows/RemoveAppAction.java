/*
 * Link that removes one app shortcut: it keeps the Tenant given at construction and, on
 * activation, passes it to a new RemoveShortcutAction run through the page.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.client.actions.RemoveShortcutAction;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;

/**
 * RemoveAppAction
 */
public final class RemoveAppAction extends Link
{
	private Tenant app = null;

	/**
	 * @return the app
	 */
	private Tenant getApp()
	{
		return this.app;
	}

	/**
	 * Constructor
	 */
	public RemoveAppAction(final Tenant app)
	{
		setText(MQCUILocale.getString("TITLE.REMOVE_APP"));
		this.app = app;
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final RemoveShortcutAction action = new RemoveShortcutAction();
		// A fresh task is made per click, each with the stored tenant.
		action.setShortcut(this.app);
		getPage().runTask(action);
	}
}
