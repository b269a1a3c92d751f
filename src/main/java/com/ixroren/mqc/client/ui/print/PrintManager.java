package com.ixroren.mqc.client.ui.print;

import com.jidesoft.alert.Alert;
import com.ixroren.mqc.popup.PopupFactory;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.service.print.MQCPrintJobSessionMessage;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JFrame;

public final class PrintManager {

	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.client.ui.print.PrintManager");

	private static final PrintManager instance = new PrintManager();

	public static PrintManager getInstance() {
		return instance;
	}

	private PopupFactory alertFactory = new PopupFactory();

	private PopupFactory getAlertFactory() {
		return alertFactory;
	}

	private Map<String, PrintJobPanel> jobs = new HashMap<String, PrintJobPanel>();

	public final void removeJob(final PrintJobPanel panel) {
		String jobName = panel.getJobName();
		if(jobName != null) {
			jobName = jobName.toLowerCase();
			jobs.remove(jobName);
			logger.info("Remove Message for Job '" + jobName + "' [Total:" + jobs.size() + "]");
		}
	}

	private static void bringToFront(final JFrame frame) {
		if(MQCSystemUtil.isWindows()) {
			frame.setVisible(true);
			frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
			frame.setAlwaysOnTop(true);
			frame.toFront();
			frame.requestFocus();
			frame.setAlwaysOnTop(false);
		} else if(MQCSystemUtil.isMacOSX()) {
			String script = "tell application \"System Events\" \n" +
							"set frontmost of process \"MyQuickCloud\" to true \n" +
							"end tell";
			try {
				// Execute the AppleScript using osascript
				String[] cmd = { "osascript", "-e", script };
				Runtime.getRuntime().exec(cmd);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("hiding")
	public final void handleMessage(final Frame frame, final MQCGenericInfo info) {
		MQCPrintJobSessionMessage message = new MQCPrintJobSessionMessage();
		message.fromMessage(info);
		// Check File Type
		if(MQCStringUtil.compareStringsNoCase("print", message.getType())) {
			// Look for a Job in the list
			String jobName = message.getFileName().toLowerCase();
			PrintJobPanel job = jobs.get(jobName);
			// Create the Job Panel if needed
			if(job == null) {
				logger.info("Message Received: New Job [Id='" + jobName + "', Size=" + message.getFileSize() + "]");
				job = new PrintJobPanel(frame);
				jobs.put(jobName, job);
				logger.info("Add Message for Job '" + jobName + "' [Total:" + jobs.size() + "]");
				// Make sure our frame is visible and in front of all others
				if(frame instanceof JFrame) {
					JFrame appFrame = (JFrame)frame;
					// If the app is minimized, bring it to front to show the incoming job
					bringToFront(appFrame);
				}
				job.initialize(message.getFileName(), message.getFileSize());
				Alert alert = alertFactory.createPanelPopup(frame, job);
				alert.showPopup(0, frame);
			}
			// Check if this message is the last of the sequence
			if(!message.isReady()) {
				// If not, update current status
				logger.info("Message Received: Job Update [Id='" + jobName + "', Size=" + message.getAvailableSize() + "/" + message.getFileSize() + "]");
				job.updateProgress(message.getFileSize(), message.getAvailableSize());
			} else {
				// If yes, display the print options for the Job
				logger.info("Message Received: Job Ready [Id='" + jobName + "', Path='" + message.getFilePath() + "']");
				job.showReady(new File(message.getFilePath()));
			}
		// Check File Type
		} else if(MQCStringUtil.compareStringsNoCase("files", message.getType())) {
			// Check if this message is the last of the sequence
			if(message.isReady()) {
				Alert alert = alertFactory.createMessagePopup("File transfer", "file", "\""+message.getFilePath()+"\" received.", null);
				alert.showPopup(0, frame);
			}
		} else {
			logger.info("Service Notification Failed: Unknown File Type '" + message.getType() + "'");
		}
	}

}
