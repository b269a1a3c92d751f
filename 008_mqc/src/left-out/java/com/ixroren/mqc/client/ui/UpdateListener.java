/*
 * Shows installer states on the current page: state 1 shows an updating notice, while state 4 or a
 * failure hides the glass. Progress updates are ignored, and each callback assumes a current page
 * exists.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.installer.InstallProgressListener;

final class UpdateListener implements InstallProgressListener {
	private MQCClientFrame frame;

	UpdateListener(MQCClientFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void onStateChanged(int state) {
		if (state == 1) {
			frame.getCurrentPage().getHost().showInfo((String) null, "Updating MyQuickCloud, please wait...");
		}

		else if (state == 4) {
			frame.getCurrentPage().hideGlass();
		}
	}

	@Override
	public final void onProgress(int current, int total) {
		// ignore
	}

	@Override
	public final void onStateFailed(int stateId) {
		frame.getCurrentPage().hideGlass();
	}
}
