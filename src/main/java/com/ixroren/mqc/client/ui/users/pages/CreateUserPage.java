/*
 * Hosts a two-step user creation flow: a user form panel, then an app permission panel. When the
 * host switches to the permission panel, the username from the form's user record is passed on so
 * permissions apply to that user.
 */
package com.ixroren.mqc.client.ui.users.pages;

import com.ixroren.mqc.client.ui.appwizard.UserAppPermissionPanel;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class CreateUserPage extends HostController {

  private UserForm userForm;
  private UserAppPermissionPanel appPermissionPanel;

  public CreateUserPage() {
    userForm = new UserForm();
    appPermissionPanel = new UserAppPermissionPanel();
    setTitle(MQCUILocale.getString("TITLE.CREATE_USER"));
    addPanel(userForm);
    addPanel(appPermissionPanel);
  }

  @Override
  public final void onCreate() {
  }

  @Override
  public final void onPanelChanged(HostPanel from, HostPanel to) {
    // The form's getUserInfo must be non-null here; UserForm sets it when its isAvailable check
    // passes.
    if (to == appPermissionPanel) {
      appPermissionPanel.setUserName(userForm.getUserInfo().getUsername());
    }
  }

}
