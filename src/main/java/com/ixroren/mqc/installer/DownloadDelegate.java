package com.ixroren.mqc.installer;

import com.ixroren.mqc.util.MQCFileUtil.MQCDownloadDelegate;

final class DownloadDelegate implements MQCDownloadDelegate {
	private MQCInstaller M;
	
	DownloadDelegate(MQCInstaller M) {
		this.M = M;
	}

	@Override
	public final void onDownloadUpdate(int totalBytes, int downloadedBytes) {
		InstallListener listener = M.getListener();
		
		if( null != listener ) {
			listener.onDownloadProgress(downloadedBytes, totalBytes);
		}
	}
}
