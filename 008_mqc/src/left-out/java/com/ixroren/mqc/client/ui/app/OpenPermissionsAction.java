/*
 * Card action that opens an AppPermissionWizard for one app, with the host panel as the wizard's
 * controller.
 */
package com.ixroren.mqc.client.ui.app;

import com.ixroren.mqc.client.ui.app.wizard.AppPermissionWizard;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.panel.CardAction;

final class OpenPermissionsAction extends CardAction {
	
	private AppsPanel host = null;
	private MQCAppInfo app = null;
	
	public OpenPermissionsAction(AppsPanel panel, MQCAppInfo app) {
		this.host = panel;
		this.app = app;
	}
	
	@Override
	public final void execute() {
		
		// A true result from updateTitle() ends the action before any wizard is built.
		if (host.updateTitle()) return;
		
		MQCAppInfo app = this.app;
		AppPermissionWizard wizard = new AppPermissionWizard();
		wizard.setApp(app);
		wizard.setController(host);
		wizard.start();
	}
}
