/*
 * Two-step wizard for a new user: a details page followed by an app permission page.
 */
package com.ixroren.mqc.client.ui.users.dialog;

import com.ixroren.mqc.client.ui.app.wizard.AppPermissionPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.Wizard;
import com.ixroren.mqc.ui.wizard.WizardStep;

public final class CreateUserDialog extends Wizard {

   private UserDetailsPage userSelectPanel = new UserDetailsPage();
   private AppPermissionPage permissionsPanel = new AppPermissionPage();

   public CreateUserDialog() {
      super();
      this.setTitle(MQCUILocale.getString("TITLE.CREATE_USER"));

      this.addStep(userSelectPanel);
      this.addStep(permissionsPanel);
   }

   public final void onFinished() {
   }

   /**
    * The permission page gets its username only on entering that step, taken from the details
    * page's current user info, so it always reflects what the first step holds at that moment.
    */
   public final void stepChanged(WizardStep oldStep, WizardStep newStep) {
      if (newStep == permissionsPanel) {
         permissionsPanel.setUserName(userSelectPanel.getUserInfo().getUsername());
      }
   }
}
