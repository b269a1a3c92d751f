package com.ixroren.mqc.client.setup;

import com.ixroren.mqc.client.windows.SettingsAction;
import com.ixroren.mqc.lib.api.AutoConnectHelper;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.layout.MainFrame;

/**
 * The steps that set an account up: a host added, an app published and a
 * user added besides the administrator. Configuring opens the settings at the
 * first step not done yet.
 */
public final class SetupWizard {

	/** Keys of the settings pages, one for each step */
	private static final String[] STEP_KEYS = { "hosts", "apps", "users" };

	private Session session = null;

	public final void setSession(Session session) {
		this.session = session;
	}

	public final Session getSession() {
		return session;
	}

	public final int getStepCount() {
		return STEP_KEYS.length;
	}

	public final int getDoneCount() {
		int done = 0;
		for (int i = 0; i < STEP_KEYS.length; i++) {
			if (isDone(i)) {
				done++;
			}
		}
		return done;
	}

	private boolean isDone(int step) {
		AutoConnectHelper helper = session.getAutoConnectHelper();
		boolean done;
		if (step == 0) {
			done = !helper.getHostManager().getHosts().isEmpty();
		} else if (step == 1) {
			done = !helper.getAppStore().getApps().isEmpty();
		} else {
			done = helper.getUserStore().getUsers().size() > 1;
		}
		return done;
	}

	/**
	 * Open the settings on the page of the first step not done
	 * 
	 * @param owner the MainFrame showing the current page
	 */
	public final void configure(Object owner) {
		String key = null;
		for (int i = 0; i < STEP_KEYS.length && key == null; i++) {
			if (!isDone(i)) {
				key = STEP_KEYS[i];
			}
		}
		SettingsAction action = new SettingsAction();
		action.setPage(((MainFrame) owner).getPage());
		action.setAppName(key);
		action.activate();
	}
}
