package com.ixroren.mqc.client.users.dialogs;

import com.ixroren.mqc.client.apps.dialog.UserAppPermissionsPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;

/**
 * Wizard for edit user permissions to applications.
 */
public final class UserAppPermissionDialog extends WizardPanel {
  private UserAppPermissionsPage permissionsPanel;

  /** Constructor. */
  public UserAppPermissionDialog() {
    super();

    permissionsPanel = new UserAppPermissionsPage();

    setTitle(MQCUILocale.getString("TITLE.USER_APP_PERMISSION"));
    addStep(permissionsPanel);
  }

  /**
   * Sets the user whose permissions are edited.
   *
   * @param username user to configure
   */
  public final void setUsername(String username) {
    permissionsPanel.setAppId(username);
  }

  /**
   * Override to do work after the finish button is pressed. In this case,
   * there isn't any work.
   */
  @Override
  public final void onFinish() {
  }
}
