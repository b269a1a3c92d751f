/*
 * Runs a daily update check for the MQC server through the install4j API and provides static
 * helpers for updating. startAutoUpdate, unless the MQCAutoUpdate property disables it, sets
 * install4j's schedule to daily and starts a Timer that runs an UpdateCheckTask at the next 3:00
 * and every 24 hours after. stopAutoUpdate cancels that timer, and both methods synchronize on the
 * instance that owns it. The helpers fetch update data, read the installed application info and
 * run the updater. Each one logs any failure and returns null or false instead of throwing.
 */
package com.ixroren.mqc.installer;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.ApplicationRegistry.ApplicationInfo;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.logging.Logger;

public class MQCInstallerUtil implements MQCPublicApi
{
	static final Logger log = Logger.getLogger("com.ixroren.mqc.Installer");
	
	/**
	 * 86,400,000 ms, the repeat period of the update check.
	 */
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
	
	private Timer timer = null;

	public static String getVersion()
	{
		// Reported when the install4j registry has no entry for the working directory or the
		// lookup fails.
		String version = "0.0.0";
		
		ApplicationInfo info = getApplicationInfo();
		if (info != null)
		{
			version = info.getVersion();
		}
		
		return version;
	}
	
	public synchronized void startAutoUpdate()
	{
		boolean autoUpdate = false;
		try
		{
			// The property defaults to "true". parseBoolean yields true only for "true" in any
			// letter case, so any other value turns updates off.
			autoUpdate = Boolean.parseBoolean(System.getProperty("MQCAutoUpdate", "true"));
		}
		catch (Throwable t){}
		
		log.info(new StringBuilder()
				.append("Installer (MQCAutoUpdate=").append(autoUpdate).append(")")
				.toString());
		
		if (autoUpdate == false) return;
		
		try
		{
			UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.DAILY);
			UpdateScheduleRegistry.checkAndReset();
			// Cancelling the old timer first keeps a repeated call from leaving two schedules
			// running.
			if (timer != null) timer.cancel();
			timer = new Timer();
			Date next = nextRunTime();
			timer.scheduleAtFixedRate(new UpdateCheckTask(this), next, DAY_MILLIS);
			log.info(new StringBuilder()
					.append("Initialize OK [NextTime=")
					.append("'").append(next).append("']")
					.toString());
		}
		catch (Throwable t)
		{
			log.info(new StringBuilder()
					.append("Initialize Failed").append(": ").append(t.getMessage())
					.toString());
		}
	}
	
	public synchronized void stopAutoUpdate()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	// Next 3:00 local time, today or tomorrow.
	private static Date nextRunTime()
	{
		Calendar now = new GregorianCalendar();
		// For example, at 14:10 the hour 14 exceeds 3, so the date moves to tomorrow and the
		// result is tomorrow at 03:00; at 01:20 it stays today at 03:00. Calendar.add rolls over
		// month and year ends.
		if (now.get(Calendar.HOUR_OF_DAY) > 3) now.add(Calendar.DATE, 1);
		Calendar next = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 3, 0);
		return next.getTime();
	}

	static boolean runUpdater()
	{
		// Both processes are force-killed before the updater runs and again after it, whatever its
		// result.
		killProcess("MQCTSSession.exe");
		killProcess("MQCConsole.exe");
		
		// The updater path is built from the working directory, so the process must run from the
		// installation directory.
		String program = new File(".").getAbsolutePath() + "/.install4j/MQCServer.exe";
		log.info(new StringBuilder()
				.append("Updater Started [")
				.append(program)
				.append("]")
				.toString());
		boolean b = false;
		{
			String[] command = new String[] {program, "-q"};
			b = runCommand(command);
		}
		log.info(new StringBuilder()
				.append("Updater ").append(b ? "OK" : "Failed")
				.toString());
		
		killProcess("MQCTSSession.exe");
		killProcess("MQCConsole.exe");
		
		return b;
	}
	
	private static boolean killProcess(String program)
	{
		log.info(new StringBuilder()
				.append("Kill '").append(program).append("'...")
				.toString());
		// taskkill with /IM and /F force-ends every process with this image name.
		String[] command = new String[] {"taskkill", "/IM", program, "/F"};
		boolean b = runCommand(command);
		log.info(new StringBuilder()
				.append("Kill '").append(program).append("' ").append(b ? "OK" : "Failed")
				.toString());
		return b;
	}
	
	private static boolean runCommand(String[] command)
	{
		// Success means only that the process started and was waited for. A non-zero exit code,
		// such as taskkill's when nothing matched, is logged but still returns true.
		boolean b = true;
		try
		{
			Process p = Runtime.getRuntime().exec(command);
			p.waitFor();
			log.warning(new StringBuilder()
					.append("RunExternalCommand ")
					.append("OK").append(" (").append("Code=") .append(p.exitValue()).append(")")
					.toString());
		}
		catch (Throwable ex)
		{
			b = false;
			log.warning(new StringBuilder()
					.append("RunExternalCommand ")
					.append("Failed").append(": ").append(ex.getMessage())
					.toString());
		}
		return b;
	}
		
	static UpdateDescriptorEntry getUpdateEntry(UpdateDescriptor descriptor)
	{
		UpdateDescriptorEntry entry = null;
		try
		{
			entry = descriptor.getPossibleUpdateEntry();
		}
		catch (Throwable t)
		{
			log.info(new StringBuilder()
					.append("getUpdateEntry Failed").append(": ").append(t.getMessage())
					.toString());
		}
		return entry;
	}
	
	static UpdateDescriptor getUpdateDescriptor()
	{
		UpdateDescriptor descriptor = null;
		try
		{
			String url = "https://media.cloudvendor.example/mqc/windows/server/updates.xml";
			// Fetched in unattended mode, so install4j shows no UI.
			descriptor = UpdateChecker.getUpdateDescriptor(url, ApplicationDisplayMode.UNATTENDED);
		}
		catch (Throwable t)
		{
			log.info(new StringBuilder()
					.append("getUpdateDescriptor Failed").append(": ").append(t.getMessage())
					.toString());
		}
		return descriptor;
	}
	
	static ApplicationInfo getApplicationInfo()
	{
		ApplicationInfo info = null;
		try
		{
			info = ApplicationRegistry.getApplicationInfoByDir(new File("."));
		}
		catch (Throwable t)
		{
			log.info(new StringBuilder()
					.append("GetApplicationInfo Failed").append(": ").append(t.getMessage())
					.toString());
		}
		return info;
	}
}
