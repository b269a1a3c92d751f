package com.ixroren.mqc.service.print;

import com.sun.jna.platform.win32.WinReg;
import com.ixroren.mqc.service.rdp.util.MQCWindowsUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.util.logging.Logger;

public class MQCPrintUtil implements MQCPublicApi {
	private static Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.PrintUtil");

	private static final String LOCAL_PORT_KEY = "SYSTEM\\CurrentControlSet\\Control\\Print\\Monitors\\Local Port";
	
	/**
	 * Create the MQC printer port.
	 * 
	 * @param portName		The port name
	 * @return				True if successful.
	 */
	public static boolean createPort(String portName) {
		runCommand(new String[]{ "reg", "add", "\"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Ports\"", "/v", portName, "/t", "reg_sz", "/f" });
		runCommand(new String[]{ "net", "stop", "spooler" });
		runCommand(new String[]{ "net", "start", "spooler" });
		
		return true;
	}
	
	/**
	 * Register the printer driver.
	 * 
	 * @param inf			The driver inf file
	 * @param model			The model name
	 * @param cert			The driver certificate file
	 * @return				True if the execution is successful.
	 */
	public static boolean installDriver(String inf, String model, String cert) {
		// Check local port driver
		MQCWindowsUtil util = new MQCWindowsUtil();
		String valueName = "Driver";
		String driverValue = util.RegistryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, LOCAL_PORT_KEY, valueName);
		boolean exists = driverValue != null;

		if (!exists) {
			// Create registry key
			String keyPath = LOCAL_PORT_KEY;
			util.RegistryCreateKey(WinReg.HKEY_LOCAL_MACHINE, keyPath);
			boolean enabled = util.RegistrySetStringValue(WinReg.HKEY_LOCAL_MACHINE, keyPath, valueName, "localspl.dll");
			LOG.info("Install Driver: Local Port Enable " + (enabled ? "OK" : "Failed"));
		}

		// Install driver
		if (cert != null) {
			runCommand(new String[]{ "certutil.exe", "-addstore", "\"TrustedPublisher\"", "\"" + cert + "\"" });
		}
		
		boolean ok = runCommand(new String[]{ "rundll32", "printui.dll,PrintUIEntry", "/ia", "/m", model, "/f", "\"" + inf + "\"", "/q", "/Gw" });
		LOG.info("Install Driver [Model=" + model + ", Inf=\"" + inf + "\"]: " + (ok ? "OK" : "Failed"));
		
		return ok;
	}

	/**
	 * Install the MQC printer.
	 *
	 * @param inf			The driver inf file
	 * @param model			The model name
	 * @param printerName	The printer name
	 * @return				True if the execution is successful.
	 */
	public static boolean installPrinter(String inf, String model, String printerName) {
		// Create the MQC port
		String portName = "MQC";
		createPort(portName);
		
		// Install printer
		boolean ok = runCommand(new String[]{ "rundll32", "printui.dll,PrintUIEntry", "/if", "/m", model, "/f", "\"" + inf + "\"", "/r", "\"" + portName + "\"", "/b", printerName, "/q", "/Gw" });
		LOG.info("Install Printer [Name=" + printerName + ", Model=" + model + ", Inf=\"" + inf + "\"]: " + (ok ? "OK" : "Failed"));

		return ok;
	}
	
	
	/**
	 * Check if a local printer exists.
	 * 
	 * @param printerName	The printer name.
	 * @return				True if exists
	 */
	public static boolean checkPrinter(String printerName) {
		// Delete any check file
		String tmp = "./tmp";
		File fileTmp = new File(tmp);
		fileTmp = fileTmp.getAbsoluteFile();
		fileTmp.mkdirs();
		File fileCheck = new File(tmp + "/printer-check.txt");
		fileCheck.delete();
		
		// Check printer existence
		boolean ok = runCommand(new String[]{ "rundll32", "printui.dll,PrintUIEntry", "/Xg", "/n", printerName, "/f", "\"" + fileCheck.getAbsolutePath() + "\"", "/q" });
		if (ok) {
			ok = fileCheck.exists();
			fileCheck.delete();
		}
		LOG.info("Check Printer [Name=" + printerName + "]: " + (ok ? "Installed" : "Not Installed"));
		
		return ok;
	}

	/**
	 * Run an external command.
	 * 
	 * @param argv	The command arguments
	 * @return		True if the execution is successful.
	 */
	private static boolean runCommand(String[] argv) {
		boolean ok = true;
		try {
			Runtime rt = Runtime.getRuntime();
			Process p = rt.exec(argv);
			p.waitFor();
			LOG.info("RunExternalCommand OK (Code=" + p.exitValue() + ")");
		} catch (Throwable e) {
			ok = false;
			LOG.warning("RunExternalCommand Failed: " + e.getMessage());
		}
		return ok;
	}

	/**
	 * Check and, if necessary, modify the file name of a print job.
	 * 
	 * @param filename	The original job file name
	 * @return			The verified job file name
	 */
	public static String checkPrintJobFileName(String filename) {
		// Check size
		int max = 32;
		if (filename.length() > max) {
			// Truncate the name...
			String original = filename; 
			final int len = 30;
			int extIdx = filename.lastIndexOf('.');
			if (extIdx > 0) {
				// Get name and extension separately
				String name = filename.substring(0, extIdx);
				String nameNew = name.substring(0, Math.min(len, name.length()));
				String ext = filename.substring(extIdx);
				filename = nameNew + ext;
			}
			LOG.info("CheckJobName: Updated from '" + original + "' to '" + filename + "'");
		}
		return filename;
	}
}
