package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.ui.i18n.Messages;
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
		setText(Messages.localize("TITLE.REFRESH"));
		setTooltip("reload");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final com.ixroren.mqc.client.gui.actions.RefreshAction action
				= new com.ixroren.mqc.client.gui.actions.RefreshAction();
		getPage().runTask(action);
	}
}
