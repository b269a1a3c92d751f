/*
 * Table cell action for a user's app count: when run, it stops if the panel reports an expired
 * account, otherwise opens the app permission dialog for the stored username with the panel as
 * controller.
 */
package com.ixroren.mqc.client.ui.users;

import com.ixroren.mqc.client.ui.users.dialog.UserAppPermissionDialog;
import com.ixroren.mqc.ui.panel.CardAction;

final class UserAppsCell extends CardAction {
   private UsersPanel panel = null;
   private String username = null;

   public UserAppsCell(UsersPanel panel, String username) {
      super();
      this.panel = panel;
      this.username = username;
   }

   public final void execute() {
      if (panel.checkAccountExpired()) return;

      UserAppPermissionDialog dialog = new UserAppPermissionDialog();
      dialog.setUsername(username);
      dialog.setController(panel);
      dialog.start();
   }
}
