package com.ixroren.mqc.server.console.panel.task;

import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.panel.ConnectFailedPanel;
import com.ixroren.mqc.server.console.panel.LoginPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.util.MQCSystemUtil;

/**
 * Waits until the service answers, polling every five seconds.
 */
public final class ConnectTask extends MQCTask {
	private long timeout = 0;

	public ConnectTask() {
		setTitle(null);
		setLabel(MQCUILocale.getString("MSG.CONNECT_PROGRESS"));
	}

	public final void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public final void onBeforeExecute() {
		setErrorVisible(false);
	}

	public final void onAfterExecute() {
		if (getResult())
			getFrame().setPanel(new LoginPanel());
		else
			setErrorVisible(true);
	}

	public final boolean onExecute() {
		MQCServiceClient client = (MQCServiceClient)(getFrame().getUserObject());
		int checks = 1 + (int)(timeout / 5000L);
		for (int i = 0; i < checks; i++) {
			if (client.performGetAccountInfo())
				return true;
			if (i + 1 < checks)
				MQCSystemUtil.waitFixed(5000);
		}
		return false;
	}

	private void setErrorVisible(boolean visible) {
		MQCPanel panel = getFrame().getPanel();
		if (panel instanceof ConnectFailedPanel)
			((ConnectFailedPanel)panel).setErrorVisible(visible);
	}
}
