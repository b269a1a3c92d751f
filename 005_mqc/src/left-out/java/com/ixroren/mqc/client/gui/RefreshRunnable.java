/*
 * Runs on the Swing event thread, posted by ConnectionListener when the session state changes, and
 * refreshes whatever page the main frame currently shows.
 */
package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.ui.layout.Page;

final class RefreshRunnable implements Runnable
{
	private ConnectionListener listener = null;

	/**
	 * Constructor
	 */
	RefreshRunnable(final ConnectionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Refreshes the current page.
	 */
	@Override
	public final void run()
	{
		MainFrame.log.info("RefreshCurrentPanel");
		final Page page = this.listener.owner.getPage();
		page.onRefresh();
	}
}
