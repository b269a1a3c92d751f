/*
 * Prints the JVM's default charset, then creates the client main window and makes it visible.
 */
package com.ixroren.mqc.client;

import com.ixroren.mqc.client.ui.MQCClientFrame;

import java.nio.charset.Charset;

public class MQCClientLauncher {

	public static void main(String[] args) {
		System.out.println("Charset:" + Charset.defaultCharset());

		MQCClientFrame mainFrame = new MQCClientFrame();
		mainFrame.setVisible(true);
	}
}
