/*
 * Single-step wizard that shows the app permission page for one user; setUsername forwards the
 * name to that page, and UserAppsCell sets it before calling start.
 */
package com.ixroren.mqc.client.ui.users.dialog;

import com.ixroren.mqc.client.ui.app.wizard.AppPermissionPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;

public final class UserAppPermissionDialog extends Wizard {
   private AppPermissionPage permissionsPanel = new AppPermissionPage();

   public UserAppPermissionDialog() {
      super();
      this.setTitle(MQCUILocale.getString("TITLE.USER_APP_PERMISSION"));
      
      this.addStep(permissionsPanel);
   }

   public final void onFinished() {
   }

   public final void setUsername(String username) {
      permissionsPanel.setUserName(username);
   }
}
