package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.lib.api.SessionListener;

import javax.swing.SwingUtilities;

/**
 * ConnectionListener
 */
final class ConnectionListener implements SessionListener
{
	final MainFrame owner;

	ConnectionListener(final MainFrame owner)
	{
		this.owner = owner;
	}

	/*
	 * Schedules a refresh of the current page on the event thread.
	 */
	@Override
	public final void onStateChanged(final int code)
	{
		// invokeLater keeps the refresh on the event dispatch thread whatever thread delivers the
		// callback; the code is not used.
		SwingUtilities.invokeLater(new RefreshRunnable(this));
	}

	/**
	 * Status changes trigger no refresh.
	 */
	@Override
	public final void onStatusChanged(final int code)
	{
		// N/A
	}
}
