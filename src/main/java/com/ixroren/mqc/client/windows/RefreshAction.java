/*
 * Toolbar link that, when activated, creates a new client RefreshAction task and runs it through
 * its page; the full name avoids clashing with this class.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;

/**
 * RefreshAction
 */
public final class RefreshAction extends Link
{
	/**
	 * Constructor
	 */
	public RefreshAction()
	{
		setText(MQCUILocale.getString("TITLE.REFRESH"));
		setIcon("reload");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final com.ixroren.mqc.client.actions.RefreshAction action
				= new com.ixroren.mqc.client.actions.RefreshAction();
		getPage().runTask(action);
	}
}
