/*
 * On connection in server mode, installs a printer driver and printer from bundled files, then
 * polls a per-user job tree on a timer. Each run of JobMonitorTask calls scanJobFolders for print
 * jobs and then for file jobs. Every regular file found under root, user, then /Print/Jobs or
 * /File/Jobs is handed to processJob. processJob picks a connection, streams the file through
 * MQCPrintServiceFile as service messages and deletes it. Within one run, files are handled one at
 * a time.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.service.rdp.MQCRDPService;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

public class MQCPrintServiceInfo extends MQCUtilityInfo {
	/**
	 * Both job types are sent as the FILE-TYPE attribute, which the receiving MQCPrintService uses
	 * as a folder name under its data path.
	 */
	public static final String JOB_TYPE_PRINT = "print";
	public static final String JOB_TYPE_FILE = "file";

	/** The logger */
	static Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.PrintServiceInfo");

	/**
	 * Timer that runs the job monitor. startMonitor schedules on it and stopMonitor cancels it.
	 */
	private MQCTimer timer = new MQCTimer("Print");
	
	public String getName() {
		return "Print";
	}

	public void onInitialize() {
	}

	public void onConnect() {
		MQCSession session = getSession();
		// All setup below runs only for server-mode sessions.
		if (session.getServerMode()) {
			// Get driver files path on local server
			String pathBase = "./tmp/print/driver";
			File driverSrc = new File(pathBase);
			// pathBase ends with a separator, so the architecture subfolder can be appended
			// directly.
			pathBase = driverSrc.getAbsolutePath() + "/";
			driverSrc = driverSrc.getAbsoluteFile();
			driverSrc.mkdirs();

			// Copy new driver files
			String folder = "driver";
			// A result of -1 is logged as failure, and setup continues either way.
			int count = MQCTokenReplacingUtil.copyFiles(MQCPrintService.class, folder, driverSrc);
			if (count == -1) {
				// Error
				LOG.info("Driver Files [Src=" + driverSrc + ", Dst=" + driverSrc.getAbsolutePath() + "] Failed");
			} else {
				LOG.info("Driver Files [Src=" + driverSrc + ", Dst=" + driverSrc.getAbsolutePath() + "] OK (" + count + " files)");
			}

			// Board files
			String arch = MQCSystemUtil.is64Windows() ? "x64" : "x86";
			// Certificate and inf come from the x64 or x86 subfolder of the copied driver folder,
			// chosen by whether Windows is 64-bit.
			String certFile = pathBase + arch + "/MQCPrinter.cer";
			String driverFile = pathBase + arch + "/MQCPrinterDriver.inf";
			String modelName = "MyQuickCloud Printer";
			String printerName = "MyQuickCloud Printer";

			// Register driver
			MQCPrintUtil.installDriver(driverFile, modelName, certFile);
			
			// Check if the Windows printer exists
			boolean checkPrinter = MQCPrintUtil.checkPrinter(printerName);
			// The printer is added only when the check does not find it.
			if (!checkPrinter) {
				// Add printer
				MQCPrintUtil.installPrinter(driverFile, modelName, printerName);
			}
			
			// Start file monitor
			startMonitor();
		}
	}
	
	/**
	 * Without user info, the job is matched as user "local". The open connection of that user with
	 * the latest RDP connection time wins. Failing that, the connection with the latest time of
	 * any user wins, open or not. Connections without an RDP service are skipped. Example: A is
	 * bob, open, time 100, and B is ann, open, time 200. A job for bob goes to A, and one for
	 * carol goes to B.
	 */
	private void processJob(String type, MQCUserInfo info, File file) {
		String username = "local";
		if (info != null) {
			username = info.getUsername();
		}
		
		LOG.info("Process Pending Job [Type=" + type + ", User=" + username + ", Name=" + file.getName() + "]...");
		
		// Get all the connections
		MQCSession session = getSession();
		if (session != null) {
			// Select best connection
			MQCConnection selected = null;
			try {
				List<MQCConnection> connections = session.getConnectionList();
				if ((connections != null) && (connections.size() > 0)) {
					long lastTime = 0, lastActiveTime = 0;
					MQCConnection lastConnection = null, lastActiveConnection = null;
					
					// Search the latest user connection
					for (MQCConnection c : connections) {
						MQCRDPService s = (MQCRDPService)c.getService("RDP");
						if (s != null) {
							long t;
							// Both maxima start at 0, so a time of 0 or less never selects a
							// connection.
							if ((t = s.getLastConnectionTime()) > lastTime ) {
								lastTime = t;
								lastConnection = c;
							}
							if (username.equalsIgnoreCase(c.getRemoteInfo().getUsername())) {
								if (c.isOpen() && (t = s.getLastConnectionTime()) > lastActiveTime) {
									lastActiveTime = t;
									lastActiveConnection = c;
								}
							}
						}
					}
					if (lastActiveConnection == null) {
						lastActiveConnection = lastConnection;
					}
					selected = lastActiveConnection;
				} else {
					LOG.warning("Process Job Failed: No Connections");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
					
			// Send the file via the selected connection
			if (selected != null) {
				// Open file
				MQCPrintServiceFile f = new MQCPrintServiceFile();
				f.setName(file.getName());
				f.setType(type);
				f.setLocalPath(file.getAbsolutePath());
				
				// Send all file chunks
				MQCGenericInfo ginfo = new MQCGenericInfo();
				boolean sent = true;
				
				// Read file by chunks							
				while (!f.isReady()) {
					if (f.loadDataChunk(ginfo)) {
						// Send data
						int sendStatus = selected.sendServiceData(getName(), ginfo);
						if (sendStatus != 0) {
							LOG.info("Send Data Chunk Failed [Error=" + sendStatus + "]");
							sent = false;
							break;
						}
					} else {
						LOG.info("Load Data Chunk Failed");
						break;
					}
					MQCSystemUtil.waitFixed(15);
				}
				
				if (f.isReady() && sent) {
					LOG.info("Send File [Type=" + type + ", Name=" + f.getName() + "] OK");
				}
			} else {
				LOG.warning("Process Job Failed: No Connection Found");
			}
		}
		
		// The job file is deleted in every case, including when there is no session, no connection
		// or a failed send.
		file.delete();
		LOG.info("Process Job [Type=" + type + ", Name=" + file.getName() + "] Done");
	}
	
	/**
	 * Scan user folders.
	 * 
	 * @param folder		The folder to scan
	 */
	void scanJobFolders(String type, String folder, String subFolder) {
		// folder must end with a separator, because the user name is appended to it directly. The
		// root from startMonitor does.
		File fileRoot = new File(folder);
		File[] fileUserList = fileRoot.listFiles();
		if (fileUserList != null) {
			// Scan all user sub-folders
			for (File fileUser : fileUserList) {
				if (fileUser.isDirectory()) {
					String userName = fileUser.getName();
					
					// Get the user-info object for this user
					MQCUserInfo info = getSession().getUserManager().getUser(userName);
					
					// Process the file if possible
					File fileFolderPrint = new File(folder + userName + subFolder);
					File[] fileList = fileFolderPrint.listFiles();
					if (fileList != null && fileList.length > 0) {
						LOG.info("Jobs pending [Type=" + type + ", Count=" + fileList.length + "]");
						for (File file : fileList) {
							// Subfolders inside a jobs folder are skipped, and files are handled
							// in listFiles order.
							if (file.isFile()) {
								processJob(type, info, file);
							}
						}
					}
				}
			}
		}
	}

	private void startMonitor() {
		// Create the root folder if necessary
		String root = System.getenv("ProgramData") + "/Ixroren/MQC/Mirror/User/";
		File fileRoot = new File(root);
		// mkdirs returns false both when the folder already exists and when it could not be made.
		boolean createRootFolder = fileRoot.mkdirs();
		LOG.info("Start Monitor [Folder=\""+ root + "\", Created=" + createRootFolder + "]");
		
		JobMonitorTask task = new JobMonitorTask(this, root);
		timer.schedule(task, 1000L, 1000L);
	}
	
	private void stopMonitor() {
		timer.cancel();
	}
}
