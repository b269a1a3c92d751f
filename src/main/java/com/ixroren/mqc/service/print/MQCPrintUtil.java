/*
 * Static helpers that set up Windows printing through the registry and external commands
 * (certutil, rundll32 printui, reg, net). Every command goes through runCommand, which waits for
 * the process to end. runCommand reports failure only when the process cannot be started or waited
 * on; the exit code is logged but does not change the result. checkPrintJobFileName separately
 * shortens job file names to ASCII.
 */
package com.ixroren.mqc.service.print;

import com.sun.jna.platform.win32.WinReg;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.service.print.util.MQCWindowsUtil;

import java.io.File;
import java.text.Normalizer;
import java.util.logging.Logger;

public class MQCPrintUtil implements MQCPublicApi {

	private static Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.PrintUtil");

    /**
     * installDriver writes the "Driver" value under this key only when that value is absent.
     */
    private static final String LOCAL_PORT_KEY = "SYSTEM\\CurrentControlSet\\Control\\Print\\Monitors\\Local Port";

	/**
	 * Returns the result of the final printui driver install only; the registry and certificate
	 * steps do not affect the return value.
	 */
	public static boolean installDriver(String inf, String driverName, String cert) {

		MQCWindowsUtil winUtil = new MQCWindowsUtil();

		// Enable Local Port
		boolean success = false;
		String localPortDriver = winUtil.RegistryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, LOCAL_PORT_KEY, "Driver");
		// An existing value is left untouched; only a missing one is created as localspl.dll.
		if (localPortDriver == null) {
			winUtil.RegistryCreateKey(WinReg.HKEY_LOCAL_MACHINE, LOCAL_PORT_KEY);
			success = winUtil.RegistrySetStringValue(WinReg.HKEY_LOCAL_MACHINE, LOCAL_PORT_KEY, "Driver", "localspl.dll");
			LOG.info("Install Driver: Local Port Enable "+(success? "OK": "Failed"));
		}

		// addstore
		if (cert != null) {
			String[] command = new String[] {
				"certutil.exe","-addstore","\"TrustedPublisher\""
				, "\""+cert+"\""
			};

			runCommand(command);
		}

		// install driver
		String[] command = new String[] {
			"rundll32", "printui.dll,PrintUIEntry", "/ia", "/m", driverName
			, "/f", "\""+inf+"\"", "/q", "/Gw"
			};

		success = runCommand(command);

		LOG.info("Install Driver [Model="+driverName+", Inf=\""+inf+"\"]: "+(success? "OK": "Failed"));

		return success;
	}

	/**
	 * Creates port "MQC" through createPort, which also restarts the spooler, before adding the
	 * printer on that port.
	 */
	public static boolean installPrinter(String inf, String driverName, String printerName) {

		// install printer
		String localPort = "MQC";
		final String COMMAND = "rundll32";

		createPort(localPort);

		String[] command = new String[] {
			COMMAND, "printui.dll,PrintUIEntry", "/if", "/m", driverName
			, "/f", "\""+inf+"\"", "/r", "\""+localPort+"\"", "/b", printerName, "/q", "/Gw"
			};

		boolean success = runCommand(command);

		LOG.info("Install Printer [Name="+printerName+", Model="+driverName+", Inf=\""+inf+"\"]: "+(success? "OK": "Failed"));

		return success;
	}


	/**
	 * Asks printui to write the named printer's settings to a file; the file appearing is taken as
	 * proof that the printer is installed. Deleting it before and after the command keeps a stale
	 * file from giving a false "Installed".
	 */
	public static boolean checkPrinter(String printerName) {

		boolean installed = false;

		String folder = "./tmp";
		File destination = new File(folder).getAbsoluteFile();
		destination.mkdirs();

		File infoFile = new File(folder+"/printer-check.txt");
		infoFile.delete();

		String[] command = new String[] {
			"rundll32", "printui.dll,PrintUIEntry", "/Xg", "/n", printerName, "/f"
			, "\""+infoFile.getAbsolutePath()+"\"", "/q"
			};

		boolean success = runCommand(command);
		// If the command cannot be started, installed stays false.
		if (success) {
			installed = infoFile.exists();
			infoFile.delete();
		}

		LOG.info("Check Printer [Name="+printerName+"]: "+(installed? "Installed": "Not Installed"));

		return installed;
	}

	/**
	 * NFD splits "é" into "e" plus a combining accent, and the accent is then removed, so
	 * "Résumé.pdf" becomes "Resume.pdf". A result over 32 characters with a dot past index 0 keeps
	 * its extension and the first 30 characters of its base, so a 40-character base with ".pdf"
	 * becomes 34 characters. A long name without such a dot is left as it is but still logged.
	 */
	public static String checkPrintJobFileName(String fileName) {
		String newFileName = fileName;
		String sOriginalName = fileName;

		// Strip non-ASCII characters (accents are split off by NFD first)
		String sTemp = Normalizer.normalize(newFileName, Normalizer.Form.NFD);
		newFileName = sTemp.replaceAll("[^\\x00-\\x7F]", "");

		if (newFileName.length() > 32) {
			int idx = newFileName.lastIndexOf('.');
			if (idx > 0) {
				String sAux = newFileName.substring(0, idx);
				sAux = sAux.substring(0, Math.min(30, sAux.length()));
				newFileName = sAux + newFileName.substring(idx);
			}
			LOG.info("CheckJobName: Updated from '"+sOriginalName+"' to '"+newFileName+"'");
		}

		return newFileName;
	}

	/**
	 * Adds the port name as a value under the Ports key, then stops and starts the spooler; it
	 * returns true whatever the commands do.
	 */
	public static boolean createPort(String localPort) {

		// Create Local Port
		runCommand(new String[] {
			"reg", "add", "\"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Ports\"", "/v", localPort, "/t"
			, "reg_sz", "/f"
			});

		// Restart Spooler
		runCommand(new String[] {"net", "stop", "spooler"});

		runCommand(new String[] {"net", "start", "spooler"});

		return true;
	}



	private static boolean runCommand(String[] command) {
		boolean bSuccess = true;
		try {
			Process process = Runtime.getRuntime().exec(command);
			// Blocks until the command exits, so the setup steps run strictly one after another.
			process.waitFor();
			LOG.info("RunExternalCommand OK (Code="+process.exitValue()+")");
		} catch(Throwable e) {
			bSuccess = false;
			LOG.warning("RunExternalCommand Failed: "+e.getMessage());
		}
		return bSuccess;
	}
}
