/*
 * Single-step wizard for editing an existing user through a details page. setUserInfo passes the
 * user to that page, and setProfileMode switches the page to profile mode and retitles the dialog.
 */
package com.ixroren.mqc.client.ui.users.dialog;

import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class EditUserDialog extends Wizard {
   private UserDetailsPage userPanel = new UserDetailsPage();

   public EditUserDialog() {
      super();
      this.setTitle(MQCUILocale.getString("TITLE.EDIT_USER"));
      this.addStep(userPanel);
   }

   public final void setProfileMode(boolean profile) {
      userPanel.setProfileMode(true);
      this.setTitle(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"));
   }
	 
	public final void setUserInfo(MQCUserInfo user) {
	   userPanel.setUserInfo(user);
	}
}
