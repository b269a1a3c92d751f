/*
 * Reassembles files that arrive in chunks over the service channel and announces each finished
 * file to the session listener. onData tracks in-progress transfers by the sender's file name. A
 * chunk flagged new creates a MQCPrintServiceFile under the data path, and later chunks are
 * appended to it. Once the end flag has been written, the entry is dropped and a
 * FileReceivedNotifier thread reports the file. The map of transfers is shared state and is
 * cleared on start and stop.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;
import com.ixroren.mqc.lib.api.MQCSessionListener;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

public class MQCPrintService extends MQCService {
	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.MQCPrintService");

	/**
	 * In-progress transfers keyed by the raw FILE-NAME attribute. Entries leave on completion, on
	 * error, or when the service starts or stops.
	 */
	private HashMap<String, MQCPrintServiceFile> files = new HashMap<String, MQCPrintServiceFile>();
	
	public void onRequest(MQCGenericInfo request, MQCGenericInfo response) {
	}

	protected void onData(MQCGenericInfo info) {
		// Get the filename
		String filename = MQCPrintServiceFile.getFileName(info);
		if (filename != null) {
			// Create a new file if necessary
			MQCPrintServiceFile file;
			if (MQCPrintServiceFile.isNewFile(info)) {
				String type = MQCPrintServiceFile.getFileType(info   );
				if (type == null) {
					type = "ukn";
				}
				// MQCPrintUtil may shorten a long name before it becomes the local file name, but
				// the map key stays the unshortened name.
				String name = MQCPrintUtil.checkPrintJobFileName(filename);
				// Type and name both become path segments under the data path. Anything empty, "."
				// or "..", or containing a slash or backslash is refused, and any earlier transfer
				// under that key is discarded.
				if (isPlainName(type) && isPlainName(name)) {
					// Create a new file
					file = new MQCPrintServiceFile();
					file.setName(name);
					file.setLocalPath(getInfo().getDataPath() + "/" + type + "/" + name);
					files.put(filename, file);
					LOG.info("New File [Name=" + name + "]");
				} else {
					file = null;
					files.remove(filename);
					LOG.info("File [Name=" + filename + ", Type=" + type + "] Error");
				}
			} else {
				// A chunk whose name never had a new-flag chunk finds nothing here and is ignored.
				file = files.get(filename);
			}
			
			if (file != null) {
				// Save the data chunk
				if (file.saveDataChunk(info)) {
					if (file.isReady()) {
						// Remove from hashmap
						files.remove(filename);
						LOG.info("File Done [Name=" + filename + "]");
						
						// Notify
						String type = file.getType();
						File fileEntry = new File(file.getLocalPath());
						startNotifier(type, fileEntry);
					}
				} else {
					LOG.info("File [Name=" + filename + "] Error");
					files.remove(filename);
				}
			}
		} else {
			// Unknown format
			LOG.info("Unknown Data Info received");
		}
	}

	protected void onStart() {
		files.clear();
	}
	
	protected void onReset() {
	}
	
	protected void onStop() {
		files.clear();
	}

	private static boolean isPlainName(String s) {
		return s.length() > 0 && !s.equals(".") && !s.equals("..")
				&& s.indexOf('/') < 0 && s.indexOf('\\') < 0;
	}

	private void startNotifier(String type, File file) {
		FileReceivedNotifier n = new FileReceivedNotifier(this, type, file);
		n.start();
	}

	/**
	 * Runs on the notifier thread. With no session listener, the finished file is left in place
	 * without any notification.
	 */
	protected void onFileReceived(String type, File f) {
		// Send notification
		MQCGenericInfo notification = new MQCGenericInfo();
		notification.setAttributeString("FILE-TYPE", type);
		notification.setAttributeString("FILE-NAME", f.getName());
		notification.setAttributeString("FILE-PATH", f.getAbsolutePath());
		MQCSessionListener slistener = getSession().getSessionListener();
		if (slistener != null) {
			slistener.onServiceNotification(getName(), notification);
		}
	}
}
