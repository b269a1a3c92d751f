package com.ixroren.mqc.client.users;

import com.ixroren.mqc.client.windows.RemoveUserAction;
import com.ixroren.mqc.client.users.dialogs.CreateUserDialog;
import com.ixroren.mqc.client.users.dialogs.EditUserDialog;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.table.Row;
import com.ixroren.mqc.ui.layout.table.TableActionListener;

/**
 * Connector for actions from the users table.
 */
final class UsersActionListener implements TableActionListener {
  private UsersPanel panel;

  UsersActionListener(UsersPanel panel) {
    this.panel = panel;
  }

  /**
   * Handles the remove request for the specified row.
   *
   * @param row row selected for the action
   */
  @Override
  public final void onRemove(Row row) {
    if (panel.checkAccountExpired()) {
      return;
    }

    User user;
    if ((user = (User) row.getData()) != null) {
      if (user.isAdmin()) {
        panel.showMessage("Remove user", MQCUILocale.getString("TEXT.REMOVE_USER_ADMIN"));
      } else {
        RemoveUserAction action;
        action = new RemoveUserAction(user);
        action.setPage(panel);
        panel.addListLink(MQCUILocale.getString("TITLE.REMOVE_USER"), 
            MQCUILocale.getString("TEXT.REMOVE_USER"), action);
      }
    }
  }

  /**
   * Handles the update request for the specified row.
   *
   * @param row row selected for the action
   */
  @Override
  public final void onUpdate(Row row) {
    if (panel.checkAccountExpired()) {
      return;
    }

    User user;

    if ((user = (User) row.getData()) != null) {
      EditUserDialog dialog;
      dialog = new EditUserDialog();
      dialog.setNavigator(panel);
      dialog.setUser(user);
      dialog.start();
    }
  }

  /**
   * Handles the create request.
   */
  @Override
  public final void onCreate() {
    if (panel.checkAccountExpired()) {
      return;
    }

    if (panel.getUserCount() < panel.getMaxUsers()) {
      CreateUserDialog dialog;
      dialog = new CreateUserDialog();
      dialog.setNavigator(panel);
      dialog.start();
    } else {
      panel.showMessage(MQCUILocale.getString("TITLE.CREATE_USER"), 
          MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_USERS"));
    }
  }
}
