package com.ixroren.mqc.client.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AgentButtonListener implements ActionListener 
{
	private AgentPanel panel = null;
	
	AgentButtonListener(AgentPanel panel) {
		this.panel = panel;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.panel.toggleSession(); 
	}
}//AgentButtonListener
