package com.ixroren.mqc.client.session;

import com.ixroren.mqc.session.SessionController;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class SessionPanel extends JPanel {

	private SessionController model = new SessionController();
	
	public final void initialize() {
		// Do initial refresh
		this.refresh();
		
		// Set controller listener
		model.setListener(new SessionRefreshListener(this));
	}
	
	public final SessionController getModel() { 
		return this.model; 
	}
	
	/**
	 * To be overridden by subclass to manage the user interface
	 * as the session status changes. 
	 */
	public abstract void refresh();

	/**
	 * Returns the text shown for a session status.
	 * 
	 * @param status the session's status
	 * @return the status text, or a blank for an unknown status
	 */
	public static String getStatusText(int status) {
		String text = " ";
		if(status == 0) {
			text = "Offline";
		}
		else if(status == 1) {
			text = "Connecting...";
		}
		else if(status == 2) {
			text = "Online";
		}
		else if(status == 3) {
			text = "Error";
		}
		else if(status == 4) {
			text = "Connected";
		}
		return text;
	}
	
	/**
	 * Retrieve the appropriate icon for the session status.
	 * 
	 * @param status the session's status
	 * @return the status icon, or null for an unknown status
	 */
	public static Icon getStatusIcon(int status) {
		Icon iconIcon = null;
		String iconName = null;

		if(status == 0) {
			iconName = "offline";
		}
		else if(status == 1) {
			iconName = "connecting";
		}
		else if(status == 2) {
			iconName = "online";
		}
		else if(status == 3) {
			iconName = "error";
		}
		else if(status == 4) {
			iconName = "online";
		}
		if(iconName != null) {
			iconIcon = MQCIconUtil.getIcon(iconName, 16);
		}
		return iconIcon;
	}
}
