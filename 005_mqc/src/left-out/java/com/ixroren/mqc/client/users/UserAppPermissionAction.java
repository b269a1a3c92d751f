/*
 * Opens the app-permission wizard for one username when this link is activated, after UsersPanel
 * confirms the account has not expired.
 */
package com.ixroren.mqc.client.users;

import com.ixroren.mqc.client.users.dialogs.UserAppPermissionDialog;
import com.ixroren.mqc.ui.layout.Link;

/**
 * Action to associate apps to users.
 */
final class UserAppPermissionAction extends Link {
  private String username = null;
  private UsersPanel panel;

  public UserAppPermissionAction(UsersPanel panel, String username) {
    super();

    this.panel = panel;
    this.username = username;
  }

  @Override
  public final void activate() {
    // An expired account already gets an error message from checkAccountExpired, so no dialog
    // opens.
    if (panel.checkAccountExpired()) {
      return;
    }

    String uname = username;
    UserAppPermissionDialog dialog;
    dialog = new UserAppPermissionDialog();
    dialog.setUsername(uname);
    dialog.setNavigator(panel);
    dialog.start();
  }
}
