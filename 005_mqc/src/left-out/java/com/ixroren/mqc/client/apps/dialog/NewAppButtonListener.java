package com.ixroren.mqc.client.apps.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewAppButtonListener implements ActionListener {

	/** Reference to owner component. */
	private UserAppPermissionsPage owner = null;
	
	/**
	 * Creates a new instance of this listener.
	 * @param owner reference to owner component
	 */
	NewAppButtonListener(UserAppPermissionsPage owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Invoked when an action occurs.
	 * @param e action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		PublishAppDialog dialog = new PublishAppDialog();
		dialog.setNavigator(owner.getWizard().getNavigator());
		dialog.setParentPanel(owner.getWizard());
		dialog.setPublished(true);
		dialog.show();
	}

}
