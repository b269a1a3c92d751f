/*
 * Finds the process ID of the most recently started process whose ps line matches an executable
 * path, and then brings that process to the front or hides it through AppleScript. Lookup runs a
 * ps pipeline through /bin/sh and hands its standard output to the parser, which reads each line
 * as a PID and a ps elapsed time and keeps the smallest time. The two window methods take such a
 * PID and run osascript against System Events. Every public method does nothing on other systems.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.logging.Logger;

public class MQCRDPMacOSUtil
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.tool.rdp.macos.MacOSUtil");

	public static long findMacOSLatestRDPProcessID(String strExecutablePath)
	{
		// Stays 0 when not on macOS or when the parser finds no usable line.
		long iPID = 0;

		if (MQCSystemUtil.isMacOSX()) {
			// The path goes inside a double-quoted grep pattern, so it is escaped first; awk
			// reduces each match to two space-separated fields for the parser.
			String[] pArgList = {
				"-c",
				"ps aux -o etime,command | grep -v grep | grep -i \"" + _escapeShellDoubleQuoted(strExecutablePath) + "\" | awk '{print $2,$12}'"
			};

		     MQCProcess pProcess = MQCDevice
		    		 .getDefault()
		    		 .launchExternalApplication(
		    				 "/bin/sh",
		     				pArgList
		    		 );
			
		     String strOut = pProcess.getStandardOutput();
		     
		     iPID = _lookupPIDInOutput(strOut);
		     System.out.println(strOut);
		     log.info("findMacOSLatestRDPProcessID done");
		}

		return iPID;
	}

	// Escapes the characters that keep their special meaning inside a double-quoted shell string
	private static String _escapeShellDoubleQuoted(String strValue)
	{
		if (strValue == null) {
			return null;
		}

		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again.
		return strValue
			.replace("\\", "\\\\")
			.replace("\"", "\\\"")
			.replace("$", "\\$")
			.replace("`", "\\`");
	}

	/**
	 * Returns 0 for null or empty output; if a line is too short for the substring calls, the
	 * exception stops the loop and the PID found so far is returned.
	 */
	static long _lookupPIDInOutput(String strOut)
	{
		long pid = 0;
		
		if (strOut != null) {			
			BufferedReader r = new BufferedReader(new StringReader(strOut));
			
			try {
				String  strLine = null;
				int     iCurrentElapsed = -1;
				
				while ((strLine = r.readLine()) != null) {
					int iSepIndex = strLine.indexOf(' ');
					
					if (iSepIndex > 0) {
						String strPID = strLine.substring(0, iSepIndex);
						
						{
							String strElapsedTime         = strLine.substring(iSepIndex + 1);
							int    iElapsedTimeLength     = strElapsedTime.length();
							// Elapsed time has the form [[dd-]hh:]mm:ss, read from the right; for
							// "2-03:04:05" this gives seconds 05, minutes 04 and leading part
							// "2-03".
							String strElapsedSeconds      = strElapsedTime.substring(iElapsedTimeLength - 2);
							String strElapsedMinutes      = strElapsedTime.substring(iElapsedTimeLength - 5, iElapsedTimeLength - 3);
							int    iSeconds               = IntegerUtil.parseInt(strElapsedSeconds, 10, 0);
							int    iMinutes               = IntegerUtil.parseInt(strElapsedMinutes, 10, 0);
							String strElapsedDaysHours    = iElapsedTimeLength > 6 ? strElapsedTime.substring(0, iElapsedTimeLength - 6) : "";
							int    iDaySepIndex           = strElapsedDaysHours.indexOf('-');
							// With no dash the whole leading part is hours, as "03" from
							// "03:04:05"; "04:05" leaves it empty, so hours is 0.
							int    iHours                 = strElapsedDaysHours.length() > iDaySepIndex + 1 ? IntegerUtil.parseInt(strElapsedDaysHours.substring(iDaySepIndex + 1), 10, 0) : 0;
							int    iDays                  = iDaySepIndex > 0 ? IntegerUtil.parseInt(strElapsedDaysHours.substring(0, iDaySepIndex), 10, 0) : 0;
							// For "2-03:04:05" this is 5 + 240 + 10800 + 172800 = 183845.
							int    iTotalElapsedSeconds   = iSeconds + 60 * iMinutes + 3600 * iHours + 86400 * iDays;
							
							// Keep the process with the shortest elapsed time (the latest one)
							if (iCurrentElapsed == -1 || iTotalElapsedSeconds < iCurrentElapsed) {
								iCurrentElapsed = iTotalElapsedSeconds;
								pid = IntegerUtil.parseLong(strPID, 10, 0L);
							}
						}
					}
				}
				
				log.info("findMacOSLatestRDPProcessID OK: " + pid);
			} catch(Throwable t) {
				log.info("findMacOSLatestRDPProcessID Failed: Cannot read StdOut '" + t.getMessage() + "'");
			}
		}
	
		return pid;
	}

	public static void switchToRDCWindow(long lPid)
	{
		if (MQCSystemUtil.isMacOSX()) {
			String strCommand =
				"osascript";
			// Sets frontmost on each System Events process whose unix id equals the PID, so a PID
			// that matches none changes nothing.
			String strScript = 
				"tell application \"System Events\""				
				+ "\n    set processList to every process whose unix id is " + lPid
				+ "\n    repeat with proc in processList"
				+ "\n        set the frontmost of proc to true"
				+ "\n    end repeat"
				+ "\nend tell";

		     MQCDevice
		    		 .getDefault()
		    		 .launchExternalApplication(
		    				 strCommand,
		    				 new String[] { "-e", strScript }
		    		 );
			log.info("MacOSSwitchToRDCWindow(" + lPid + ") done");
		}
	}

	public static void hideRDCSettingsWindow(long lPid)
	{
		if (MQCSystemUtil.isMacOSX()) {
			String strCommand =
				"osascript";
			// Same lookup as when switching windows, but hides the matching processes by setting
			// visible to false.
			String strScript = 
				"tell application \"System Events\""				
				+ "\n\tset processList to every process whose unix id is " + lPid
				+ "\n\trepeat with proc in processList"
				+ "\n\t\tset the visible of proc to false"
				+ "\n\tend repeat"
				+ "\nend tell";

			String[] pArgList = {
				"-e",
				strScript
			};
		     MQCDevice
		    		 .getDefault()
		    		 .launchExternalApplication(
		    				 strCommand,
		    				 pArgList
		    		 );

			log.info("hideRDCSettingsWindow OK");
		}
	}
}
