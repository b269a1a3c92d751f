package com.ixroren.mqc.server.console.panel.task;

import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.panel.LoginPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * Checks that the host is still signed in, otherwise returns to the login panel.
 */
public final class CheckSetupTask extends MQCTask {
	public CheckSetupTask() {
		setTitle(null);
		setLabel(MQCUILocale.getString("MSG.CONNECT_PROGRESS"));
	}

	public final void onAfterExecute() {
		if (!getResult())
			getFrame().setPanel(new LoginPanel());
	}

	public final boolean onExecute() {
		MQCServiceClient client = (MQCServiceClient)(getFrame().getUserObject());
		return client.performGetAccountInfo() && client.isSessionLoggedIn();
	}
}
