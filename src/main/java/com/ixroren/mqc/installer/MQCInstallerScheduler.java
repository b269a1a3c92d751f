/*
 * Runs the installer's update work on a daily java.util.Timer. startScheduling reads the
 * MQCAutoUpdate system property (default true), replaces any existing timer, and schedules two
 * repeating tasks 24 hours apart: UpdateTask from the computed 03:00, and CheckTask from one
 * second after scheduling. Both tasks call checkDownload and checkInstaller on the shared
 * installer field, in different orders; while that field is null both checks return false without
 * logging.
 */
package com.ixroren.mqc.installer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public final class MQCInstallerScheduler {
	protected static final Logger log = Logger.getLogger("com.ixroren.mqc.installer.MQCInstallerScheduler");
	private MQCInstaller installer = null;
	private Timer timer = null;
	private static final long ONE_DAY_MILLIS = 86400000L;

	private void setInstaller(final MQCInstaller newInstaller) {
		this.installer = newInstaller;
	}

	private MQCInstaller getInstaller() {
		return (this.installer);
	}

	private synchronized void startScheduling() {
		boolean enabled = false;
		try {
			// parseBoolean yields true only for "true" in any case, so any other value disables
			// scheduling.
			enabled = Boolean.parseBoolean(System.getProperty("MQCAutoUpdate", "true"));
		}
		// CAUTION: CATCH-ALL
		catch (final Throwable ignore) {
		}
		log.info("Installer (MQCAutoUpdate=" + enabled + ")");
		if (enabled) {
			try {
				// A cancelled Timer cannot take new tasks, so the old one is cancelled and
				// replaced; otherwise repeated calls would leave two timers running the same
				// tasks.
				if (this.timer != null) {
					this.timer.cancel();
				}
				this.timer = new Timer();
				// next 03:00, today if it is not yet past that hour, else tomorrow
				Calendar calendar;
				if ((calendar = new GregorianCalendar()).get(Calendar.HOUR_OF_DAY) > 3) {
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				// Seconds and milliseconds are zero. At 14:20 the hour 14 exceeds 3, so one day is
				// added and the first run is tomorrow at 03:00.
				final Date time = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 3, 0).getTime();
				this.timer.scheduleAtFixedRate(new UpdateTask(), time, ONE_DAY_MILLIS);
				this.timer.scheduleAtFixedRate(new CheckTask(), 1000L, ONE_DAY_MILLIS);
				log.info("Initialize OK [NextTime='" + time + "']");
			}
			// CAUTION: CATCH-ALL
			catch (final Throwable initFailed) {
				log.info("Initialize Failed: " + initFailed.getMessage());
			}
		}
	}

	/**
	 * Clearing the field lets a later startScheduling build a fresh timer.
	 */
	private synchronized void stopScheduling() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Uses the same day choice and 03:00 construction as startScheduling.
	 */
	private static Date nextRunTime() {
		Calendar calendar;
		if ((calendar = new GregorianCalendar()).get(Calendar.HOUR_OF_DAY) > 3) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH), 3, 0).getTime();
	}

	/**
	 * Each step runs only if the previous one succeeded, so true means download found, installed
	 * and configured.
	 */
	private boolean checkInstaller() {
		boolean result = false;
		final MQCInstaller current;
		if ((current = this.installer) != null) {
			if (current.isInstallerDownloaded()) {
				if (current.runInstaller()) {
					if (current.runConfiguration()) {
						result = true;
						log.info("CheckInstaller: Done");
					}
					else {
						log.info("CheckInstaller: Configure Failed");
					}
				}
				else {
					log.info("CheckInstaller: Install Failed");
				}
			}
			else {
				log.info("CheckInstaller: No Install Available");
			}
		}
		return (result);
	}

	private boolean checkDownload() {
		boolean result = false;
		final MQCInstaller current;
		// Nothing is checked or downloaded unless the installer reports it is supported.
		if ((current = this.installer) != null && current.isSupported()) {
			if (current.checkForUpdate()) {
				if ((result = current.downloadInstaller())) {
					log.info("CheckDownload: Download OK");
				}
				else {
					log.info("CheckDownload: Download Failed");
				}
			}
			else {
				log.info("CheckDownload: No Download Available");
			}
		}
		return (result);
	}

	final class CheckTask extends TimerTask {
		private MQCInstallerScheduler owner;

		CheckTask() {
			super();
			this.owner = MQCInstallerScheduler.this;
		}

		@Override
		public final void run() {
			log.info("Check...");
			// A pending downloaded installer is applied first, and a new download is tried only
			// when that fails.
			if (!this.owner.checkInstaller()) {
				this.owner.checkDownload();
			}
			log.info("Check Done");
		}
	}

	final class UpdateTask extends TimerTask {
		private MQCInstallerScheduler owner;

		UpdateTask() {
			super();
			this.owner = MQCInstallerScheduler.this;
		}

		@Override
		public final void run() {
			log.info("Update...");
			// Results are ignored, so an installer downloaded here is installed in the same pass.
			this.owner.checkDownload();
			this.owner.checkInstaller();
			log.info("Update Done");
		}
	}

}
