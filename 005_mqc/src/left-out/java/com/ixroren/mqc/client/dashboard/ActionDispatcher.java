package com.ixroren.mqc.client.dashboard;

import com.ixroren.mqc.client.actions.CloseShortcutAction;
import com.ixroren.mqc.client.actions.OpenShortcutAction;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.layout.Page;

/**
 * Runs the commands of an app tile on its page: a click on the tile
 * launches the app, a click on the close icon of a running app closes it.
 */
final class ActionDispatcher implements AppTileCallback {
	
	private Page page = null;
	
	private Tenant app = null;
	
	ActionDispatcher(Page page, Tenant app) {
		super();
		this.page = page;
		this.app = app;
	}
	
	/**
	 * Launches the app.
	 */
	@Override
	public final void configure() {
		OpenShortcutAction action = new OpenShortcutAction();
		action.setShortcut(app);
		page.runTask(action);
	}

	/**
	 * Closes the running app.
	 */
	@Override
	public final void open() {
		CloseShortcutAction action = new CloseShortcutAction();
		action.setShortcut(app);
		page.runTask(action);
	}

}
