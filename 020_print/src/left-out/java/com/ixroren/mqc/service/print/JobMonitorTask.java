package com.ixroren.mqc.service.print;

/**
 * Task to monitor "Jobs" folders.
 *
 */
final class JobMonitorTask implements Runnable {
	private MQCPrintServiceInfo owner;
	/**
	 * Base folder. Each run scans its Print/Jobs subfolder first, then File/Jobs.
	 */
	private String folder;

	/**
	 * Constructor.
	 * 
	 * @param owner			The owning service info
	 * @param folder		The folder to work on
	 */
	JobMonitorTask(MQCPrintServiceInfo owner, String folder) {
		this.owner = owner;
		this.folder = folder;
	}
	
	/**
	 * Perform monitoring tasks.
	 */
	public final void run() {
		// Scan for PRINT jobs
		owner.scanJobFolders(MQCPrintServiceInfo.JOB_TYPE_PRINT, folder, "/Print/Jobs");

		// Scan for FILE jobs
		owner.scanJobFolders(MQCPrintServiceInfo.JOB_TYPE_FILE, folder, "/File/Jobs");
	}
}
