/*
 * Action that opens a new support panel as a popup over the current frame.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.support.SupportPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class SupportAction extends MQCAction {

	public SupportAction() {
		super();
		setTitle(MQCUILocale.getString("TITLE.SUPPORT"));
		setIcon("support");
	}

	@Override
	public final void onAction() {
		SupportPanel panel = new SupportPanel();
		// The new panel is linked to this action's frame before it is shown as a popup.
		panel.setFrame(getFrame());
		getFrame().showPopupPanel(panel);
	}

}
