/*
 * Handles session callbacks for an MQCClientFrame and redraws its pages. Event state 3 refreshes
 * every page. After any event, the current page's content is also refreshed if the session is
 * connected. Service notifications are handled only for the "print" service, dispatched on the
 * FILE-TYPE attribute. A print file opens a PrintJobPanel in an alert, a received file shows a
 * popup over the frame, and any other type or service is only logged.
 */
package com.ixroren.mqc.client.ui;

import com.jidesoft.alert.Alert;
import com.ixroren.mqc.client.ui.print.PrintJobPanel;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCSessionListener;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingConstants;

class MQCClientFrame$_SessionListener implements MQCSessionListener {
	private MQCClientFrame owner;

	MQCClientFrame$_SessionListener(MQCClientFrame mqcClientFrame) {
		owner = mqcClientFrame;
	}

	@Override
	public void onSessionEvent(MQCSession sender, int eventState) {
		MQCClientFrame clientFrame = owner;

		// Within state 3, each page gets refresh(), and the current page additionally gets
		// refreshContent() below.
		if (eventState == 3) {
			for (RefreshablePanel panel : clientFrame.getPages()) {
				panel.refresh();
			}
		}

		// refresh current panel
		MQCSession session = (MQCSession) clientFrame.getUserData();
		// The session comes from the frame's user data, so it must have been set before any event
		// arrives.
		if (session.isConnected()) {
			RefreshablePanel currentPanel = null;

			currentPanel = clientFrame.getCurrentPage();

			if (currentPanel != null) {
				currentPanel.refreshContent();
			}
		}
	}

	@Override
	public void onServiceNotification(String serviceName, MQCGenericInfo serviceNotification) {

		Frame frame = (Frame) owner.getFrame();

		// The literal is the receiver here, so a null serviceName or fileType falls through to the
		// logging branches instead of throwing.
		if ("print".equalsIgnoreCase(serviceName)) {
			String fileType = serviceNotification.getAttributeString("FILE-TYPE");
			String fileName = serviceNotification.getAttributeString("FILE-NAME");
			String filePath = serviceNotification.getAttributeString("FILE-PATH");

			if ("print".equalsIgnoreCase(fileType)) {
				PrintJobPanel c = new PrintJobPanel();
				c.showDocument(fileName, new File(filePath));

				// The print alert is created and shown with no anchor component, while the file
				// alert below is centred on the frame.
				Alert alert = owner.alertCenter.createAlert((Component) null, c);
				alert.showPopup(SwingConstants.CENTER, (Component) null);
			}

			else if ("file".equalsIgnoreCase(fileType)) {

				Alert alert = owner.alertCenter.createAlert("File transfer", "file", "\"" + fileName + "\" received.",
						null);
				alert.showPopup(SwingConstants.CENTER, frame);
			} else {
				// ignore
				MQCClientFrame.LOGGER.info("Service Notification Failed: Unknown File Type '" + fileType + "'");
			}

		}

		else {
			MQCClientFrame.LOGGER.info("Service Notification Failed: Unknown Service '" + serviceName + "'");
		}
	}

	private void refreshStatus() {
		// refresh current panel
		MQCSession session = (MQCSession) owner.getUserData();
		if (session.isConnected()) {
			RefreshablePanel currentPanel = null;

			currentPanel = owner.getCurrentPage();

			if (currentPanel != null) {
				currentPanel.refreshContent();
			}
		}
	}
}
