package com.ixroren.mqc.server.console.panel.task;

import com.ixroren.mqc.client.ui.session.ErrorDialogs;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.panel.ConnectFailedPanel;
import com.ixroren.mqc.server.console.panel.HostSetupPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * Signs the host in with the given credentials.
 */
public final class LoginTask extends MQCTask {
	private String username = null;
	private String password = null;
	private int resultCode = 0;

	public LoginTask() {
		setTitle(null);
		setLabel(MQCUILocale.getString("MSG.LOGIN_PROGRESS"));
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void onAfterExecute() {
		String title = MQCUILocale.getString("TITLE.LOGIN_FAILED");
		if (getResult())
			getFrame().setPanel(new HostSetupPanel());
		else if (resultCode == 9)
			getFrame().setPanel(new ConnectFailedPanel());
		else if (resultCode == 8)
			getFrame().showAlertDialog(title, "The Server is locked by another user, please use the same account to sign-in");
		else
			ErrorDialogs.showError(getFrame(), title, resultCode);
	}

	public final boolean onExecute() {
		MQCServiceClient client = (MQCServiceClient)(getFrame().getUserObject());
		boolean success = client.performLogin(username, password);
		if (success)
			client.performGetAccountInfo();
		else
			resultCode = client.getError();
		return success;
	}
}
