/*
 * Lists every known user as a checkbox, pre-checked when the held app already contains that
 * username. On advance the checked usernames replace the app's user list. The enclosing wizard
 * reads the result through getApp.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.CheckListPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.util.ArrayList;
import java.util.List;

public final class AppUserPermissionStep extends WizardStep {
	
	/**
	 * Starts as an empty app info rather than null, so setApp can call copy on it and getApp never
	 * returns null.
	 */
	private MQCAppInfo app = new MQCAppInfo();
	public final void setApp(MQCAppInfo app) {
		this.app.copy(app);
	}
	public final MQCAppInfo getApp() {
		return app;
	}
	
	private CheckListPanel userSelector = new CheckListPanel();
	
	/**
	 * Keeps only the String items from the checked list, which are the usernames added as item
	 * keys in isReady.
	 */
	private List<String> getSelectedUsers() {
		
		ArrayList<String> users
			= new ArrayList<String>();
		
		List<Object> list = userSelector.getCheckedItems();
		for (Object item : list) {
			
			Object object = item;
			if (object instanceof String) {
				users.add((String) object);
			}
		}
		
		return users;
	}
	
	@Override
	public final String getStepName() {
		return MQCUILocale.getString("TITLE.UPDATE_APP_USER_PERMISSION");
	}
	@Override
	public final String getDescription() {
		return MQCUILocale.getString("TEXT.UPDATE_APP_USER_PERMISSION");
	}

	@Override
	public final void buildContent() {
		
		addComponent(userSelector, true);
	}
	
	/**
	 * Fills the header and the user list from the session each time, and always returns false.
	 */
	@Override
	public final boolean isReady() {
		
		AppUserPermissionStep step = this;
		
		MQCAppInfo app = step.getApp();
		
		MQCSession session = (MQCSession) getWizard().getController().getHost().getSession();
		
		setLabel2(AppListActions.getAppIcon(app, 32),
			"<html>"+
				"<strong>"+app.getDisplayInfo().getTitle()+"</strong><br/>"+
				app.getDisplayInfo().getLabel()+
			"</html>"
		);
		
		List<MQCUserInfo> list
			= session.getUserManager().getUserList();
		
		if (list != null) {
			
			for (MQCUserInfo account : list) {
				
				String title =
					"<html>"
					+"<strong>"+account.getUsername()+"</strong> "
					+"("+account.getName()+") - "
					+(account.getAdmin() ? "Admin" : "User")
					+"</html>";
				
				// Only usernames already on the app start checked; a user with no entry starts
				// unchecked.
				boolean checked =
					app.containsUser(account.getUsername());
				
				// The username is the item key that getSelectedUsers reads back; the HTML title is
				// display text only.
				userSelector.addItem(account.getUsername(),
					null, title, checked);
			}
		}
		
		return false;
	}
	
	@Override
	public final boolean advance() {
		
		AppUserPermissionStep step = this;
		
		List<String> users =
			step.getSelectedUsers();
		
		MQCAppInfo app = step.getApp();
		// Clears the list before adding, so unchecking a user removes them; with nothing checked
		// the app ends with no users.
		if (app != null) {
			
			app.clearUserList();
			
			for (String user : users) {
				app.addUser(user);
			}
		}
		return true;
	}
}
