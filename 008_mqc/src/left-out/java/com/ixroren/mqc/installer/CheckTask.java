/*
 * Runs once shortly after start and then daily: it installs a pending downloaded installer, and
 * only if that does not complete does it look for a new download.
 */
package com.ixroren.mqc.installer;

import java.util.TimerTask;

final class CheckTask extends TimerTask {
	private MQCInstallerScheduler scheduler;
	
	CheckTask(MQCInstallerScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public final void run() {
		MQCInstallerScheduler.log.info("Check...");

		if( !scheduler.checkInstaller() ) {
			scheduler.checkDownload();
		}
		
		MQCInstallerScheduler.log.info("Check Done");
	}
}
