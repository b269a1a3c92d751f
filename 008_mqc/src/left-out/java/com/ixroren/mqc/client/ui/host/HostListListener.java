/*
 * Routes table events from the host list to its pane: creating a row starts host setup, deleting a
 * row does nothing, and editing a row opens a host panel for that row's host info.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;

final class HostListListener implements TableListener {
	private HostListPane pane;

	HostListListener(HostListPane listPane) {
		pane = listPane;
	}

	@Override
	public final void onCreate() {
		pane.startHostSetup();
	}

	@Override
	public final void onRowDelete(Row row) {}

	@Override
	public final void onRowEdit(Row row) {
		// Nothing opens if the pane reports an expired account. A row whose value is null is also
		// ignored.
		if (pane.checkAccountExpired()) {
			return;
		}
		MQCHostInfo info = (MQCHostInfo)row.getValue();
		if (info != null) {
			HostPanel panel = new HostPanel();
			panel.setHostInfo(info);
			// The new panel gets the list pane's installer before it replaces the list, so it
			// works with the same installer.
			panel.installer = pane.installer;
			pane.replaceWith(panel);
		}
	}
}
