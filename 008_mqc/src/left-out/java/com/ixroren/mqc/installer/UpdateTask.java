/*
 * Runs daily at 3AM: it downloads a newer installer if there is one, then installs any downloaded
 * installer, including one CheckTask fetched earlier.
 */
package com.ixroren.mqc.installer;

import java.util.TimerTask;

//
//Task that check for updates
//
final class UpdateTask extends TimerTask {
	private MQCInstallerScheduler scheduler;
	
	UpdateTask(MQCInstallerScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public final void run() {
		MQCInstallerScheduler.log.info("Update...");

		scheduler.checkDownload();
		scheduler.checkInstaller();
		
		MQCInstallerScheduler.log.info("Update Done");
	}
}
