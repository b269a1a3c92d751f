/*
 * Starts the client by creating the main frame and showing it.
 */
package com.ixroren.mqc.client;

import com.ixroren.mqc.client.gui.MainFrame;

public class MQCClientLauncher {

	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		frame.show(true);
	}

}
