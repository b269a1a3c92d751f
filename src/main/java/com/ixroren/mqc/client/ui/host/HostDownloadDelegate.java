/*
 * Download callback for host installation. It accepts progress updates and ignores them.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.util.MQCFileUtil.MQCDownloadDelegate;

final class HostDownloadDelegate implements MQCDownloadDelegate {
	private HostActions parentPane = null;
	private HostInstaller hostPane;

	/**
	 * Only the action is stored. The installer argument is not kept.
	 */
	public HostDownloadDelegate(HostInstaller installer, HostActions action) {
		this.parentPane = action;
	}

	public final void onDownloadUpdate(int readed, int total) {
		// download progress is not shown
	}
}
