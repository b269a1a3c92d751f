/*
 * Passes download progress from the file utility on to the installer's listener, if one is set.
 */
package com.ixroren.mqc.installer;

import com.ixroren.mqc.util.MQCFileUtil.MQCDownloadDelegate;

final class DownloadDelegate implements MQCDownloadDelegate {
	private MQCInstaller installer;
	
	DownloadDelegate(MQCInstaller installer) {
		this.installer = installer;
	}

	@Override
	public final void onDownloadUpdate(int totalBytes, int downloadedBytes) {
		InstallListener listener = installer.getListener();
		
		if( null != listener ) {
			// The listener takes downloaded bytes first and total bytes second, the reverse of
			// this callback's order.
			listener.onDownloadProgress(downloadedBytes, totalBytes);
		}
	}
}
