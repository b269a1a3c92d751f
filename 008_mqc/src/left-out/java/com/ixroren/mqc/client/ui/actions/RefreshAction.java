/*
 * Menu action labelled for refresh with a reload icon; each execution creates a new RefreshTask
 * and passes it to the menu to run in the background.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.tasks.RefreshTask;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Refresh Action task implementation.
 */
public final class RefreshAction extends CardAction {
	/**
	 * Constructor.
	 */
	public RefreshAction() {
		super();

		setLabel(Messages.getString("TITLE.REFRESH"));
		setIcon("reload");
	}

	@Override
	public void execute() {
		RefreshTask transaction = new RefreshTask();

		getMenu().runBackgroundTask(transaction);
	}
}
