package com.ixroren.mqc.client.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

	private SupportPanel owner = null;
	
	CloseListener(SupportPanel owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}

}//CloseListener
