package com.ixroren.mqc.client.ui.print;

import com.jidesoft.alert.Alert;

/**
 * Print job worker thread.
 */
final class PrintJobThread extends Thread {
	/**
	 * Print Job Action.
	 */
	private PrintJobAction printAction;

	/**
	 * Constructor.
	 * 
	 * @param printAction Action
	 */
	PrintJobThread(PrintJobAction printAction) {
		super();

		this.printAction = printAction;
	}

	@Override
	public void run() {
		// Blocks until the dialog closes and printing ends, so the alert is hidden after print,
		// cancel or failure.
		PrintJobAction.printFile(printAction.getJobName(), printAction.getFile());

		// Hide popup
		Alert alert = printAction.getShortcut();

		if (alert != null) {
			alert.hidePopup();
		}
	}
}
