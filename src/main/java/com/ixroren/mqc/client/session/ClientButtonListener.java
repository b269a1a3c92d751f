package com.ixroren.mqc.client.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientButtonListener implements ActionListener 
{
	private ClientPanel panel = null;
	
	ClientButtonListener(ClientPanel panel) {
		this.panel = panel;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.panel.toggleSession(); 
	}
}//ClientButtonListener
