/*
 * Runs the print service. In server mode, onConnect extracts the driver files, installs the
 * driver, adds the printer if it is absent, starts the job monitor, creates a SendTo shortcut and
 * starts the local users monitor. The job monitor calls onNewPrintJob, which finds the user's
 * connection and streams the file to it chunk by chunk under this service's name. The users
 * monitor calls onNewUser, which copies the shortcut into that user's SendTo folder. onInitialize
 * sets this object as listener on both monitors; until it has run, the job monitor leaves pending
 * files in place.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;
import com.ixroren.mqc.service.print.util.MQCWindowsUtil;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class MQCPrintServiceInfo extends MQCUtilityInfo implements com.ixroren.mqc.service.a.UserListener, PrintJobListener {

	private static Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.PrintServiceInfo");

	/**
	 * Shortcut created beside the executable in onConnect and copied from there into each user's
	 * SendTo folder by onNewUser.
	 */
	private static final String SHORTCUT_NAME = "MyQuickCloud.lnk";
	/**
	 * Earlier shortcut name that onNewUser deletes from a user's SendTo folder before copying the
	 * new one.
	 */
	private static final String LOCAL_SHORTCUT_NAME = "MyQuickCloud - Local computer.lnk";

	private JobMonitor jobMonitor = null;
	/**
	 * Receives this object as listener in onInitialize and is started as the last step of
	 * onConnect's server-mode branch.
	 */
	private com.ixroren.mqc.service.a.LocalUsersMonitor transferSetup = null;

	/**
	 * Resource folder, relative to MQCPrintService, whose files are copied into the temporary
	 * driver folder.
	 */
	private static final String driverPath = "driver";

	public MQCPrintServiceInfo() {
		super();

		jobMonitor = new JobMonitor();
		transferSetup = new com.ixroren.mqc.service.a.LocalUsersMonitor();
	}

    /**
     * The same string is passed as the service name with every chunk sent in onNewPrintJob.
     */
    public String getName() {
    	return "Print";
    }

	public void onInitialize() {
		jobMonitor.setListener(this);
		transferSetup.setListener(this);
	}

	public void onConnect() {

		MQCSession session = getSession();
		// All setup happens only in server mode; otherwise the method does nothing.
		if (session.getServerMode()) {

			// 1) Install printer driver
			String destinationFolder = "./tmp/print/driver";
			File destination = new File(destinationFolder).getAbsoluteFile();
			destination.mkdirs();
			try {
				// Leftover files from an earlier run are cleared first; any failure here is
				// swallowed and the copy still goes ahead.
				FileUtils.cleanDirectory(destination);
			} catch(Throwable e) {
			}

			int nfiles = MQCTokenReplacingUtil.copyFiles(MQCPrintService.class, driverPath, destination);
			// copyFiles returns -1 on failure and otherwise the number of files copied.
			if (nfiles == -1) {
				LOG.info("Driver Files [Src="+destination+", Dst="+destination.getAbsolutePath()+"] Failed");
			} else {
				LOG.info("Driver Files [Src="+destination+", Dst="+destination.getAbsolutePath()+"] OK ("+nfiles+" files)");
			}

			String driverFolder = destination.getAbsolutePath()+"/";
			// The architecture picks the subfolder, e.g. on 64-bit Windows the certificate is
			// "<abs>/tmp/print/driver/x64/MQCPrinter.cer".
			String arch = MQCSystemUtil.is64Windows()? "x64": "x86";

			String certPath = driverFolder + arch + "/MQCPrinter.cer";
			String infPath = driverFolder + arch + "/MQCPrinterDriver.inf";
			String driverName = "MyQuickCloud Printer";
			String printerName = "MyQuickCloud Printer";

			// The driver step runs on every server-mode connect; only the printer install is
			// skipped when checkPrinter already finds the printer.
			MQCPrintUtil.installDriver(infPath, driverName, certPath);

			boolean installed = MQCPrintUtil.checkPrinter(printerName);
			if (!installed) {
				MQCPrintUtil.installPrinter(infPath, driverName, printerName);
			}

			// Job polling begins only after the driver and printer steps have run.
			jobMonitor.startMonitor();

			// 2) Create SendTo Shortcut
			final String SENDTO_APP = "MQCConfigure.exe";
			final String SENDTO_DIR = "sendto";

			boolean sendToSuccess = false;
			String sendToError = "";

			// Resolved against the working directory, the same place onNewUser later looks for
			// SHORTCUT_NAME.
			File sendToSource = new File(".", SENDTO_APP).getAbsoluteFile();
			String sendToFolder = SENDTO_DIR;
			File sendToLink = new File(sendToSource.getParentFile(), SHORTCUT_NAME);

			sendToSuccess = MQCWindowsUtil.createShortcut(sendToSource, sendToFolder, sendToLink, sendToSource.getParentFile());
			if (sendToSuccess) {
				LOG.info("SendTo Shortcut created: '"+sendToLink.getAbsolutePath()+"'");
			} else {
				sendToError = "Unknown Error";
			}

			if (sendToSuccess == false) {
				LOG.info("SetupFileTransfer Failed: '"+sendToError+"'");
			}

			// Started after the shortcut step, so onNewUser can find the default shortcut; if that
			// step failed, each new user is logged as missing it.
			transferSetup.start();
		}
	}

	/**
	 * Called from the job monitor's task. The monitor deletes the file once this returns, so an
	 * early return on a missing user or connection drops the job.
	 */
	public void onNewPrintJob(String type, String sUsername, File file) {
		String logPrefix = "Process Pending Job [Type=" + type + ", User=" + sUsername + ", Name=" + file.getName() + "] ";
		LOG.info(logPrefix + "...");

		MQCSession session = getSession();
		MQCUserInfo user = SessionUtil.findUser(session, sUsername);
		if (user == null) {
			LOG.info(logPrefix + "Failed: Cannot find MQC User");
			LOG.info(logPrefix + "Done");
			return;
		}

		MQCConnection connection = SessionUtil.findConnection(session, user.getUsername());
		if (connection == null) {
			LOG.info(logPrefix + "Failed: Cannot find MQC Connection for '"+user.getUsername()+"'");

			// On failure every known connection is logged, which shows the names the lookup was
			// compared against.
			List<String> sConList = SessionUtil.listConnections(session);
			for(String sConnection: sConList) {
				LOG.info(sConnection);
			}

			LOG.info(logPrefix + "Done");
			return;
		}

		MQCPrintServiceFile printFile = new MQCPrintServiceFile();
		printFile.setName(file.getName());
		printFile.setType(type);
		printFile.setLocalPath(file.getAbsolutePath());
		// Compression is turned on only if the remote side reports support for it.
		printFile.setCompressionEnabled(connection.getRemoteInfo().isFileCompressionSupported());

		MQCGenericInfo dataInfo = new MQCGenericInfo();
		boolean bSent = true;
		// Each pass loads the next chunk into the reused dataInfo and sends it. The loop stops
		// when printFile reports ready, a load fails or a send returns a nonzero code, and it
		// waits through waitFixed(5) between chunks.
		while(printFile.isReady() == false) {
			if (printFile.loadDataChunk(dataInfo) == false) {
				LOG.info("Load Data Chunk Failed");
				break;
			}

			int ret = connection.sendServiceData(getName(), dataInfo);
			if (ret != 0) {
				LOG.info("Send Data Chunk Failed [Error="+ret+"]");
				bSent = false;
				break;
			}

			MQCSystemUtil.waitFixed(5);
		}

		// Success is logged only when every chunk loaded and each send returned 0; a failed load
		// leaves isReady false.
		if (printFile.isReady() && bSent) {
			LOG.info("Send File [Type="+type+", Name="+printFile.getName()+"] OK");
		}

		LOG.info(logPrefix + "Done");
	}

	/**
	 * Each step that fails logs a warning and returns without throwing, so a user is left without
	 * the shortcut but the monitor keeps running.
	 */
	public void onNewUser(String sUsername, File profilePath) {

		// 1) Check default shortcut
		boolean bSuccess = false;

		String sMessage = "";

		File dftShortcut = new File(".", SHORTCUT_NAME);
		if (dftShortcut.exists() == false) {
			sMessage = "Setup User SendTo Failed: missing default '"+dftShortcut.getAbsolutePath()+"'";
			LOG.warning(sMessage);
			return;
		}

		// 2) Get SendTo folder
		String sendToFolder = MQCWindowsUtil.getSpecialFolder_SendTo(sUsername);
		// Null means the user's SendTo folder could not be resolved.
		if (sendToFolder == null) {
			sMessage = "Setup User SendTo Failed: cannot get destination";
			LOG.warning(sMessage);
			return;
		}

		// 3) Delete old shortcut
		File oldShortcut = new File(sendToFolder, LOCAL_SHORTCUT_NAME);
		// Removes the earlier-named shortcut, if present, before the new one is copied.
		if (oldShortcut.exists()) oldShortcut.delete();

		// 4) Copy shortcut
		File newShortcut = new File(sendToFolder, SHORTCUT_NAME);
		bSuccess = MQCFileUtil.copyFile(dftShortcut, newShortcut, true);
		if (bSuccess == false) {
			sMessage = "Setup User SendTo Failed: copy failed '"+dftShortcut.getAbsolutePath()+"' => '"+newShortcut.getAbsolutePath()+"'";
			LOG.warning(sMessage);
			return;
		}

		sMessage = "Setup User SendTo OK '"+newShortcut.getAbsolutePath()+"'";
		LOG.info(sMessage);
	}

	private static void copyShortcutToUser(String sUsername) {

		// 1) Check default shortcut
		boolean bSuccess = false;

		String sMessage = "";

		File dftShortcut = new File(".", SHORTCUT_NAME);
		if (dftShortcut.exists() == false) {
			sMessage = "Setup User SendTo Failed: missing default '"+dftShortcut.getAbsolutePath()+"'";
			LOG.warning(sMessage);
			return;
		}

		// 2) Get SendTo folder
		String sendToFolder = MQCWindowsUtil.getSpecialFolder_SendTo(sUsername);
		if (sendToFolder == null) {
			sMessage = "Setup User SendTo Failed: cannot get destination";
			LOG.warning(sMessage);
			return;
		}

		// 3) Delete old shortcut
		File oldShortcut = new File(sendToFolder, LOCAL_SHORTCUT_NAME);
		if (oldShortcut.exists()) oldShortcut.delete();

		// 4) Copy shortcut
		File newShortcut = new File(sendToFolder, SHORTCUT_NAME);
		bSuccess = MQCFileUtil.copyFile(dftShortcut, newShortcut, true);
		if (bSuccess == false) {
			sMessage = "Setup User SendTo Failed: copy failed '"+dftShortcut.getAbsolutePath()+"' => '"+newShortcut.getAbsolutePath()+"'";
			LOG.warning(sMessage);
			return;
		}

		sMessage = "Setup User SendTo OK '"+newShortcut.getAbsolutePath()+"'";
		LOG.info(sMessage);
	}

	private static void createSendToShortcut() {
		// Create SendTo Shortcut
		final String SENDTO_APP = "MQCConfigure.exe";
		final String SENDTO_DIR = "sendto";

		boolean sendToSuccess = false;
		String sendToError = "";

		File sendToSource = new File(".", SENDTO_APP).getAbsoluteFile();
		String sendToFolder = SENDTO_DIR;
		File sendToLink = new File(sendToSource.getParentFile(), SHORTCUT_NAME);

		sendToSuccess = MQCWindowsUtil.createShortcut(sendToSource, sendToFolder, sendToLink, sendToSource.getParentFile());
		if (sendToSuccess) {
			LOG.info("SendTo Shortcut created: '"+sendToLink.getAbsolutePath()+"'");
		} else {
			sendToError = "Unknown Error";
		}

		if (sendToSuccess == false) {
			LOG.info("SetupFileTransfer Failed: '"+sendToError+"'");
		}

	}

}
