/*
 * A standalone page that wraps one app permission panel. Callers name the target user through
 * setUsername, which hands the name to the panel as given.
 */
package com.ixroren.mqc.client.ui.users.pages;

import com.ixroren.mqc.client.ui.appwizard.UserAppPermissionPanel;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class UserAppPermissionsPage extends HostController {

  private UserAppPermissionPanel permissionPanel;

  public UserAppPermissionsPage() {
    permissionPanel = new UserAppPermissionPanel();
    setTitle(MQCUILocale.getString("TITLE.USER_APP_PERMISSION"));
    addPanel(permissionPanel);
  }

  /**
   * Should be called before the page is shown, so the panel knows whose permissions to load.
   */
  public final void setUsername(String username) {
    permissionPanel.setUserName(username);
  }

  @Override
  public final void onCreate() {
  }

}
