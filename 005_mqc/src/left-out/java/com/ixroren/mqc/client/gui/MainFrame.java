/*
 * Client main window. The constructor sets up a support panel and an idle timer whose task locks
 * the console. onFirstShow creates the Session, stores it as frame user data, hooks a
 * ConnectionListener to it and opens the login page. Other classes reach the session through
 * ensureInitialized, the support panel through reset and the timer through isFrameVisible.
 */
package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.client.lock.ConsoleLockPanel;
import com.ixroren.mqc.client.session.SupportPanel;
import com.ixroren.mqc.client.util.IdleTimer;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.version.AppVersion;

import java.util.logging.Logger;

/**
 * Primary client frame
 */
public final class MainFrame extends com.ixroren.mqc.ui.layout.MainFrame
{
	static final Logger log = Logger.getLogger("com.ixroren.mqc.ui.MQCClientFrame");
	IdleTimer controller = null;
	ConsoleLockPanel consoleView = null;
	private SupportPanel sessionState = null;

	/**
	 * Constructor. Initializes the idle timeout timer.
	 */
	public MainFrame()
	{
		this.controller = new IdleTimer(new LockConsoleTask(this));
		// Starts the idle countdown at IDLE_TIMEOUT, 30 in whatever units IdleTimer uses.
		this.controller.resetTimeout(IDLE_TIMEOUT);
		this.sessionState = new SupportPanel();
	}

	private static final int IDLE_TIMEOUT = 30;

	/**
	 * Returns the session.
	 *
	 * @return the current session
	 */
	public final Session ensureInitialized()
	{
		return (Session) getUserData();
	}

	public final SupportPanel reset()
	{
		return this.sessionState;
	}

	@Override
	public final void onFirstShow()
	{
		final Session session = new Session();
		session.getDashboard().setEnabled(true);
		session.setListener(new ConnectionListener(this));
		setUserData(session);
		showMessage("mqc-icon");
		setTitle("MyQuickCloud " + AppVersion.getInstalledVersion());
		final LoginPanel ph = new LoginPanel();
		setPage(ph);
		this.sessionState.setSession((Session) getUserData());
	}

	public final IdleTimer isFrameVisible()
	{
		return this.controller;
	}
}
