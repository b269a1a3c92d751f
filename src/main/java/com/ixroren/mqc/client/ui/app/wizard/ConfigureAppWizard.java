/*
 * Wraps a single ConfigureAppStep and passes the app to it through setApp.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class ConfigureAppWizard extends Wizard {
	
	private ConfigureAppStep configureStep = null;
	
	public ConfigureAppWizard() {
		
		configureStep = new ConfigureAppStep();
		
		setTitle(MQCUILocale.getString("TITLE.CONFIGURE_APP"));
		
		addStep(configureStep);
	}
	
	public final void setApp(MQCAppInfo app) {
		configureStep.setApp(app);
	}
	
	/**
	 * Does nothing on finish, because the step's advance already saves the app.
	 */
	@Override
	public final void onFinished() {
		return;
	}
}
