/*
 * Menu action with a support icon; each execution creates a new SupportPanel, gives it the same
 * provider this action holds, and asks that provider to show it as a dialog.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.support.SupportPanel;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Support menu.
 */
public final class SupportAction extends CardAction {
	/**
	 * Constructor.
	 */
	public SupportAction() {
		super();

		setLabel(Messages.getString("TITLE.SUPPORT"));
		setIcon("support");
	}

	@Override
	public void execute() {
		SupportPanel dialog = new SupportPanel();
		dialog.setProvider(getProvider());
		getProvider().showDialog(dialog);
	}
}
