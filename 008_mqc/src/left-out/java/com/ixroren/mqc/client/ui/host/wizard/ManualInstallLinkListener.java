/*
 * Opens the given url through LinkAction when the manual-installer button is clicked. A malformed
 * url or any other failure is swallowed.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.ui.panel.LinkAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class ManualInstallLinkListener implements ActionListener {

	private AddHostDownloadPane pane;
	private String url;
	
	ManualInstallLinkListener(AddHostDownloadPane downloadPane, String urlPath) {
		url = urlPath;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			LinkAction action = new LinkAction();
			// new URL throws on a malformed string, and the catch below swallows it.
			action.setUrl(new URL(url));
			action.execute();
		} catch (Throwable t) {
			// failures to open the link are ignored
		}
	}
}
