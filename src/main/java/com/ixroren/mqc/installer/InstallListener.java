package com.ixroren.mqc.installer;

/**
 * Callbacks for installer progress; step arguments take the STEP_ constants.
 */
public interface InstallListener
{
	public static final int STEP_DOWNLOAD = 0;
	public static final int STEP_INSTALL = 1;
	/**
	 * Step values skip 2, so compare with the constants instead of counting.
	 */
	public static final int STEP_CONFIGURE = 3;
	public static final int STEP_DONE = 4;
	
	
	/**
	 * @param step the step that has started
	 */
	public void onStepStarted(int step);

	
	/**
	 * @param dataMax total size of the download
	 * @param dataDone amount downloaded so far
	 */
	public void onDownloadProgress(int dataMax, int dataDone);

	
	/**
	 * @param step the step that has failed
	 */
	public void onStepFailed(int step);
}
