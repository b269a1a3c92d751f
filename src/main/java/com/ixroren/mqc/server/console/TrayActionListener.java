/*
 * Action listener that makes the ServerConsoleWindow it was given visible each time an action
 * fires.
 */
package com.ixroren.mqc.server.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayActionListener
	implements ActionListener
{
	private ServerConsoleWindow console;
	
	TrayActionListener(ServerConsoleWindow console)
	{
		this.console = console;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.console.setVisible(true);
	}
}   // TrayActionListener
