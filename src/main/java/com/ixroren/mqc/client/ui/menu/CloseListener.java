/*
 * Hides the menu panel it was built with when the Close button fires its action event.
 */
package com.ixroren.mqc.client.ui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener 
{

	private MainMenuPanel panel = null;
	CloseListener(final MainMenuPanel p)
	{
		panel = p;
	}
	@Override
	public final void actionPerformed(final ActionEvent evt) 
	{
		panel.setVisible(false);
	}
	

}
