package com.ixroren.mqc.client.session;

import com.ixroren.mqc.session.SessionController;

import javax.swing.Icon;

final class AgentStatusUpdater implements Runnable
{
	private AgentPanel panel = null;
	
	AgentStatusUpdater(AgentPanel panel) {
		this.panel = panel;
	}
	
	public final void run() {
		SessionController controller = this.panel.getModel();
		int stat = controller.getState();
		String text = AgentPanel.getStatusText(stat);
		Icon icon = AgentPanel.getStatusIcon(stat);
		
		this.panel.statusLabel.setText(text);
		this.panel.statusLabel.setIcon(icon);
	
		// 4: connected, 2: online
		if((stat == 4)
		|| (stat == 2)) {
			this.panel.credentialsPanel.setValue("ID", this.panel.getModel().getUser());
			this.panel.credentialsPanel.setValue("PSW", this.panel.getModel().getPassword());
		}
		else {
			this.panel.credentialsPanel.setValue("ID", "");
			this.panel.credentialsPanel.setValue("PSW", "");
		}
		
		if((stat == 4)
		|| (stat == 2)) {
			this.panel.sessionButton.setText("Close Session");
			this.panel.sessionButton.setEnabled(true);
		}
		else {
			this.panel.sessionButton.setText("Create Session");
			// 3: error, 0: offline
			boolean enabled = ((stat == 3) 
							|| (stat == 0));
			this.panel.sessionButton.setEnabled(enabled);
		}
	}
	
}//AgentStatusUpdater
