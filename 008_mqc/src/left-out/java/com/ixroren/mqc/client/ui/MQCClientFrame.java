/*
 * Main client window that owns the session, the idle timer and the update machinery. The
 * constructor wires the SessionTimer to a LockConsoleAction and sets its interval to
 * IDLE_TIMEOUT_MINUTES. It also connects the ClientInstaller to the scheduler, with an
 * UpdateListener reporting its states. onInit creates the MQCSession, attaches the session
 * listener and stores the session as user data. It then loads tool icons, sets the title,
 * populates the screens and starts the update scheduler.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.util.SessionTimer;
import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.client.ui.lock.LockPanel;
import com.ixroren.mqc.client.ui.tasks.ScreenLoader;
import com.ixroren.mqc.installer.ClientInstaller;
import com.ixroren.mqc.installer.MQCInstaller;
import com.ixroren.mqc.installer.MQCInstallerScheduler;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.alert.AlertBuilder;
import com.ixroren.mqc.ui.panel.MainFrame;

import java.util.logging.Logger;

public final class MQCClientFrame extends MainFrame {

	final static Logger LOGGER = Logger.getLogger("com.ixroren.mqc.ui.MQCClientFrame");
	private static final int IDLE_TIMEOUT_MINUTES = 30;

	SessionTimer sessionTimer = null;
	LockPanel consoleLockPanel = null;

	private ClientInstaller updateChecker = new ClientInstaller();
	private MQCInstallerScheduler updater = new MQCInstallerScheduler();

	AlertBuilder alertCenter = new AlertBuilder();

	public MQCClientFrame() {
		sessionTimer = new SessionTimer(new LockConsoleAction(this));
		sessionTimer.resetInterval(IDLE_TIMEOUT_MINUTES);

		updateChecker.setListener(new UpdateListener(this));

		updater.setInstaller(updateChecker);
	}

	private AlertBuilder getAlertCenter() {
		return alertCenter;
	}

	private ClientInstaller getUpdateChecker() {
		return updateChecker;
	}

	/**
	 * Returns whatever onInit stored as user data. Before onInit runs, that may not be an
	 * MQCSession.
	 */
	public final MQCSession getSession() {
		return (MQCSession) getUserData();
	}

	@Override
	public final void onInit() {
		MQCSession session = new MQCSession();
		session.setAutoLoad(true);
		session.getClientVersionInfo().setVersion(MQCInstaller.getLocalVersion());
		session.setSessionListener(new MQCClientFrame$_SessionListener(this));

		// getSession and the session listener both read the session back from this user data.
		setUserData(session);

		AppListActions.loadToolIcons(session);

		setIcon("mqc-icon");
		getSideBar().setIconName("cloud-flat");

		setTitle("MyQuickCloud " + MQCInstaller.getLocalVersion());

		ScreenLoader.populate(this);

		updater.start();

	}

	/**
	 * Creates nothing; it only returns the timer built in the constructor.
	 */
	public final SessionTimer initGlassPane() {

		return sessionTimer;
	}
}
