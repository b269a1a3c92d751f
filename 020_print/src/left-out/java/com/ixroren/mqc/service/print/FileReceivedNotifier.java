/*
 * Runs the service's file-received callback on a separate thread, so the code that finished the
 * file does not wait for the notification.
 */
package com.ixroren.mqc.service.print;

import java.io.File;

final class FileReceivedNotifier extends Thread {
	private MQCPrintService service;
	private File file;
	private String type;
	
	FileReceivedNotifier(MQCPrintService service, String type, File file) {
		this.service = service;
		this.type = type;
		this.file = file;
	}
	
	@Override
	public final void run() {
		service.onFileReceived(type, file);
	}
}
