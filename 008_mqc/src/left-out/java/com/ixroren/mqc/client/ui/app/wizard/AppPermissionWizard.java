/*
 * Lets the user edit which users may use an app, then runs a publish task for that app. A single
 * permission step holds the app; setApp fills it before display, and onFinished reads it back.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.client.ui.tasks.PublishAppTask;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class AppPermissionWizard extends Wizard {
	
	private AppUserPermissionStep permissionStep = null;
	
	public AppPermissionWizard() {
		
		permissionStep = new AppUserPermissionStep();
		
		setTitle(MQCUILocale.getString("TITLE.APP_USER_PERMISSION"));
		
		addStep(permissionStep);
	}
	
	public final void setApp(MQCAppInfo app) {
		permissionStep.setApp(app);
	}
	
	@Override
	public final void onFinished() {
		
		// The step's advance has already replaced this app's user list with the checked users, so
		// the task publishes the edited list.
		MQCAppInfo app = permissionStep.getApp();
		
		PublishAppTask task = new PublishAppTask();
		task.setAppInfo(app);
		runTask(task);
		
		return;
	}
}
