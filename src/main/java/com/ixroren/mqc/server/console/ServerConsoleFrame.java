/*
 * Sets up the host console window: onInitialize attaches a new MQCServiceClient as the frame's
 * user object, sets the icons and a title carrying the installer version, and shows a
 * ConnectFailedPanel as the first content. open and close only toggle visibility and log the
 * change. The tray helpers add a system-tray icon whose action shows the frame again, and they do
 * nothing on platforms without a system tray.
 */
package com.ixroren.mqc.server.console;

import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.server.console.panel.ConnectFailedPanel;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCFrame;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Main frame of the host console.
 */
public final class ServerConsoleFrame extends MQCFrame
{
	private static Logger logger = Logger.getLogger("MQCServerConsole");
	
	@Override
	public final void onInitialize()
	{
		// Set object
		MQCServiceClient client;
		client = new MQCServiceClient();
		
		setUserObject(client);

		// Icons
		setIcon("mqc-icon");
		
		// Set icon (toolbar)
		getToolbarPanel().setIcon("cloud-flat");

		// Set title
		String title;
		title = "MyQuickCloud Host " + MQCInstallerUtil.getVersion();
		setTitle(title);

		// Set panel..
		ConnectFailedPanel p;
		p = new ConnectFailedPanel();
		setPanel(p);
	}

	public final void open()
	{
		logger.fine("Open...");
		
		// start it..
		setVisible(true);
		
		// Finished
		logger.info("Open OK");
	}
	
	private void close()
	{
		logger.fine("Close...");

		// Hide..
		setVisible(false);
		
		// Finished
		logger.info("Close OK");
	}

	private void addDefaultTrayIcon()
	{
		// default..
		ImageIcon icon = MQCIconUtil.getImage("mqc-icon-32.png");
		addTrayIcon(icon);
	}

	private void addTrayIcon(ImageIcon image)
	{
		if (SystemTray.isSupported())
		{
			TrayIcon trayIcon = new TrayIcon(image.getImage());
			trayIcon.addActionListener(new ActionListener()
			{
				// Activating the tray icon only makes the frame visible and leaves its current
				// panel unchanged.
				@Override
				public final void actionPerformed(ActionEvent e)
				{
					// Show Frame
					setVisible(true);
				}
			});

			// Lets the tray scale the 32-pixel image to whatever size the platform uses.
			trayIcon.setImageAutoSize(true);

			try
			{
				SystemTray tray = SystemTray.getSystemTray();
				tray.add(trayIcon);
			} catch (AWTException e)
			{
				// A failed add is printed and then ignored, leaving the frame without a tray icon.
				e.printStackTrace();
			}
		}
	}

}
