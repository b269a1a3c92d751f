/*
 * Chains four steps: pick a tool, pick a host, search that host for an app, and set the app's
 * users. stepChanged carries each choice forward as the next step is entered. The tool name goes
 * to the host and search steps, the host id to the search step, and the chosen app to the
 * permission step. onFinished publishes the permission step's app through the session's app
 * manager.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;
import com.ixroren.mqc.ui.wizard.WizardStep;

public final class PublishAppWizard extends Wizard {
	
	private ToolSelectStep toolSelectStep = null;
	private HostSelectStep hostSelectStep = null;
	private PublishAppSearchStep appSearchStep = null;
	private AppUserPermissionStep permissionStep = null;
	
	private boolean publishEnabled = false;
	
	private String toolName = null;
	/**
	 * Presetting a tool marks the tool step complete, and stepChanged then uses this name in place
	 * of the list selection.
	 */
	public final void setToolName(String toolName) {
		this.toolName = toolName;
		
		toolSelectStep.setComplete(true);
	}
	private String getToolName() {
		return toolName;
	}
	
	public final void enablePublish(boolean enable) {
		this.publishEnabled = enable;
	}
	private boolean isPublishEnabled() {
		return publishEnabled;
	}
	
	public PublishAppWizard() {
		
		toolSelectStep = new ToolSelectStep();
		hostSelectStep = new HostSelectStep();
		appSearchStep = new PublishAppSearchStep();
		permissionStep = new AppUserPermissionStep();
		
		setTitle(MQCUILocale.getString("TITLE.PUBLISH_APP"));
		
		addStep(toolSelectStep);
		addStep(hostSelectStep);
		addStep(appSearchStep);
		addStep(permissionStep);
	}
	
	@Override
	public final void stepChanged(WizardStep previous, WizardStep next) {
		
		// A preset tool name wins; otherwise the tool step's current selection is used.
		String title = this.toolName;
		if (title == null) title = toolSelectStep.getSelectedToolName();
		
		if (next == appSearchStep) {
			
			appSearchStep.setToolName(title);
			
			// Read when the search step is entered, so it reflects the host chosen on the step
			// before.
			String hostId = hostSelectStep.getSelectedHostId();
			
			appSearchStep.setHostId(hostId);
			
			return;
		}
		if (next == hostSelectStep) {
			hostSelectStep.setToolName(title);
			return;
		}
		if (next == permissionStep) {
			
			// Whether the last step counts as complete follows enablePublish; it stays false
			// unless enablePublish(true) was called.
			next.setComplete(publishEnabled);
			
			MQCSession session =
				(MQCSession) getController().getHost().getSession();
			
			// Adds the signed-in account's username to the found app before the copy, so that user
			// starts checked.
			appSearchStep.getApp().addUser(
				session.getAccount().getUserInfo().getUsername());
			
			permissionStep.setApp(appSearchStep.getApp());
			
			return;
		}
	}
	
	@Override
	public final void onFinished() {
		
		MQCAppInfo app = permissionStep.getApp();
		
		MQCSession session = (MQCSession) getController().getHost().getSession();
		session.getAppManager().publishApp(app);
	}
}
