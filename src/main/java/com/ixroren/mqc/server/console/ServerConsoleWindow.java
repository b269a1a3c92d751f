/*
 * Builds the server console frame: initialisation attaches a new service client as the frame's
 * user data, sets the window and sidebar icons and a title carrying the installer version, then
 * opens a connect-failed page. Opening and closing only toggle visibility with logging, and a tray
 * icon sends its actions back to this window.
 */
package com.ixroren.mqc.server.console;

import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.server.console.pages.ConnectFailedPage;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.MainFrame;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public final class ServerConsoleWindow extends MainFrame
{
	private static Logger LOGGER = Logger.getLogger("MQCServerConsole");
	
	// EVENTS

	@Override
	public final void onInit()
	{
		MQCServiceClient client = new MQCServiceClient();
		setUserData(client);
		
		// Load main icon
		setIcon("mqc-icon");
		getSideBar().setIconName("cloud-flat");
		setTitle("MyQuickCloud Host " + MQCInstallerUtil.getVersion());
        
        ConnectFailedPage failedPage = new ConnectFailedPage();
        open(failedPage);
	}
	
	public final void open()
	{
		LOGGER.fine("Open...");
		
		// Set visible
		setVisible(true);
		
		LOGGER.info("Open OK");
	}
	
	private void close()
	{
		LOGGER.fine("Close...");
		
		// Hide Console Window
		setVisible(false);
		
		LOGGER.info("Close OK");
	}
	
	private void addDefaultTrayIcon()
	{
		ImageIcon icon = MQCIconUtil.getImage("mqc-icon-32.png");
		addTrayIcon(icon);
	}
	
	private void addTrayIcon(ImageIcon icon)
	{
		// Without tray support nothing is added and no error is raised.
		if(SystemTray.isSupported()) {
			TrayIcon trayIcon = new TrayIcon(icon.getImage());
			trayIcon.addActionListener(new TrayActionListener(this));
			// Auto-size scales the image to whatever icon size the platform's tray uses.
			trayIcon.setImageAutoSize(true);
			try {
				SystemTray.getSystemTray().add(trayIcon);
			} catch (AWTException e) {
				// A failed add is only printed, so the window keeps running without a tray icon.
				e.printStackTrace();
			}
		}
	}
	
}  // ServerConsoleWindow
