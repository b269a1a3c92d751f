/*
 * Action that switches the frame to a named panel, hands that panel an optional default action,
 * and then redraws it.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.ui.util.MQCAction;

public final class ActivatePanelAction extends MQCAction {

	private String panelName = null;
	private String defaultAction = null;

	public ActivatePanelAction(final String name) {
		super();
		this.panelName = name;
	}

	private void setPanelName(final String name) {
		this.panelName = name;
	}

	private String getPanelName() {
		return panelName;
	}

	public final void setDefaultAction(final String action) {
		this.defaultAction = action;
	}

	private String getDefaultAction() {
		return defaultAction;
	}

	@Override
	public final void onAction() {
		getFrame().activatePanel(panelName);
		// This runs after activatePanel, so the default action and the refresh both reach the
		// panel the frame returns once it has switched. The default action stays null unless
		// setDefaultAction was called.
		getFrame().getPanel().setDefaultAction(defaultAction);
		getFrame().getPanel().refreshUI();
	}

}
