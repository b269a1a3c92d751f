package com.ixroren.mqc.client.session;

import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.session.SessionController;
import com.ixroren.mqc.ui.layout.FormPanel;

import javax.swing.Icon;

final class ClientStatusUpdater implements Runnable
{
	private ClientPanel panel = null;
	
	ClientStatusUpdater(ClientPanel panel) {
		this.panel = panel;
	}
	
	public final void run() {
		SessionController controller = this.panel.getModel();
		int stat = controller.getState();
		String text = ClientPanel.getStatusText(stat);
		Icon icon = ClientPanel.getStatusIcon(stat);
		// 4: connected, 2: online
		boolean isOnline = ((stat == 4)
						 || (stat == 2));
		
		this.panel.statusLabel.setText(text);
		this.panel.statusLabel.setIcon(icon);

		boolean enabled;
		if(isOnline) {
			this.panel.sessionButton.setText("Close Session");
			this.panel.sessionButton.setEnabled(true);
			enabled = false;
		}
		else {
			this.panel.sessionButton.setText("Accept Session");
			// Any state but connecting (1) lets the user try again
			enabled = (stat != 1);
			this.panel.sessionButton.setEnabled(enabled);
		}

		FormPanel credentialsPanel = this.panel.credentialsPanel;
		JideSwingUtilities.setEnabledRecursively(credentialsPanel, enabled);
	}
	
}//ClientStatusUpdater
