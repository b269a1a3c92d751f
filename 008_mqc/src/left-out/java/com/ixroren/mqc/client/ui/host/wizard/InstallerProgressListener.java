/*
 * Turns installer callbacks into changes on AddHostDownloadPane's three stage cards. A state
 * change reveals the card for the new stage and marks the earlier ones done. A failure marks that
 * stage's card with the failed icon and a reason. Progress writes a percentage into the download
 * card's detail.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.installer.InstallProgressListener;

final class InstallerProgressListener implements InstallProgressListener {
	private AddHostDownloadPane pane;
	
	InstallerProgressListener(AddHostDownloadPane downloadPane) {
		pane = downloadPane;
	}

	@Override
	public final void onStateChanged(int state) {
		// Only states 0, 1 and 3 are handled here and in onStateFailed. Any other value leaves the
		// cards unchanged.
		if (state == 0) {
			pane.downloadStep.setVisible(true);
		} else if (state == 1) {
			pane.showDownloadStep();
			pane.installStep.setVisible(true);
		} else if (state == 3) {
			pane.showDownloadStep();
			pane.showInstallStep();
			pane.initStep.setVisible(true);
		}
	}

	@Override
	public final void onStateFailed(int state) {
		if (state == 0) {
			pane.downloadStep.setIcon(pane.failedIcon);
			pane.downloadStep.setSubtitle("Unable to download installer");
		} else if (state == 1) {
			pane.showDownloadStep();
			pane.installStep.setIcon(pane.failedIcon);
			pane.installStep.setSubtitle("Install cancelled");
		} else if (state == 3) {
			pane.showDownloadStep();
			pane.showInstallStep();
			pane.initStep.setIcon(pane.failedIcon);
			pane.initStep.setSubtitle("Unable to configure MyQuickCloud Host");
		}
	}

	@Override
	public final void onProgress(int loaded, int total) {
		// The ratio is computed in double and then truncated to an int. For example, 1023 of 2048
		// gives 0.4995, which becomes 49.95 and then "49%".
		double percent = ((double)loaded / total);
		percent = percent * 100;
		int value = (int)percent;
		String text = value + "%";
		pane.downloadStep.setDetail(text);
	}

}
