/*
 * Drives an MQCInstaller from a Timer. start reads the MQCAutoUpdate system property, which
 * defaults to true, and schedules two daily tasks: CheckTask one second after start and UpdateTask
 * at the next 3AM. checkInstaller installs and configures an installer that was already
 * downloaded. checkDownload downloads one when checkUpdate reports a newer version. The installer
 * must be set through setInstaller; while it is null, both checks do nothing and return false.
 */
package com.ixroren.mqc.installer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.logging.Logger;

public final class MQCInstallerScheduler {
	protected static final Logger log = Logger.getLogger("com.ixroren.mqc.installer.MQCInstallerScheduler");
	
	MQCInstaller installer = null;
	
	public final void setInstaller(MQCInstaller installer) {
		this.installer = installer;
	}

	private MQCInstaller getInstaller() {
		return installer;
	}
	
	/**
	 * Cancels any earlier timer first, so a repeated start does not leave duplicate tasks. Any
	 * property value other than "true" (case ignored) disables scheduling.
	 */
	public final synchronized void start() {
		boolean autoUpdate = false;
		try {
			autoUpdate = Boolean.parseBoolean(System.getProperty("MQCAutoUpdate", "true"));
		} catch( Throwable t ) {}
		
		log.info("Installer (MQCAutoUpdate="+autoUpdate+")");
		
		if( autoUpdate ){
			try {
				if( timer != null )
					timer.cancel();
				timer = new Timer();
				
				Calendar now = new GregorianCalendar(); 
				// At 02:10 the first run is today at 03:00, and at 14:00 it is tomorrow at 03:00.
				// At 03:40 the hour is still 3, so the time is today's 03:00, which is already
				// past, and scheduleAtFixedRate then runs the task at once.
				if( now.get(Calendar.HOUR_OF_DAY) > 3 )
					now.add(Calendar.DATE, 1);
				
				Date firstRunDateTime = (new GregorianCalendar(
						now.get(Calendar.YEAR),
						now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH),
						3, 0   // Wait for 3AM to run the update
					)).getTime();
				
				timer.scheduleAtFixedRate(new UpdateTask(this), firstRunDateTime, ONE_DAY_MILLIS);
				timer.scheduleAtFixedRate(new CheckTask(this), 1000, ONE_DAY_MILLIS);
				
				log.info("Initialize OK [NextTime='" + firstRunDateTime + "']");
			} catch(Throwable t) {
				log.info("Initialize Failed: " + t.getMessage());
			}
		}
	}
	
	private synchronized void stop() {
		if( timer != null ) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Computes the same next-3AM time that start computes inline.
	 */
	private static Date getNextRunTime() {
		// Wait for 3AM to run the first update
		Calendar now = new GregorianCalendar(); 
		if( now.get(Calendar.HOUR_OF_DAY) > 3 )
			now.add(Calendar.DATE, 1);
		
		Date nextRunDateTime = (new GregorianCalendar(
			now.get(Calendar.YEAR),
			now.get(Calendar.MONTH),
			now.get(Calendar.DAY_OF_MONTH),
			3, 0
		)).getTime();
		return nextRunDateTime;
	}
	
	private Timer timer = null;
	
	/**
	 * 86,400,000 ms, which still fits in int arithmetic before widening to long.
	 */
	private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
	
	/**
	 * Returns true only when a downloaded installer exists, runs with exit code 0, and configure
	 * succeeds.
	 */
	boolean checkInstaller() {
		boolean done = false;
		MQCInstaller installer = null;
		
		if( (installer = getInstaller()) != null ) {
			if( installer.isInstallerDownloaded() ) {
				if( installer.install() ) {
					if( installer.configure() ) {
						done = true;
						
						log.info("CheckInstaller: Done");
					} else {
						log.info("CheckInstaller: Configure Failed");
					}
				} else {
					log.info("CheckInstaller: Install Failed");
				}
			} else {
				log.info("CheckInstaller: No Install Available");
			}
		}
		
		return done;
	}
	
	/**
	 * Returns true only when updates are enabled, a newer version is found, and the download
	 * succeeds.
	 */
	boolean checkDownload() {
		boolean done = false;
		MQCInstaller installer = getInstaller();
		
		if( installer != null && installer.isUpdateEnabled() ) {
			if( installer.checkUpdate() ) {
				if( (done = installer.download()) ) {
					log.info("CheckDownload: Download OK");
				} else {
					log.info("CheckDownload: Download Failed");
				}
			} else {
				log.info("CheckDownload: No Download Available");
			}
		}
		
		return done;
	}
}
