/*
 * Handles table events from UsersPanel. Create, edit and delete each first ask the panel whether
 * the account has expired, and stop if so. Edit and delete read the MQCUserInfo stored as the row
 * value and do nothing when it is null. Delete refuses admins with a warning and otherwise shows a
 * confirmation carrying a RemoveUserAction. Create opens CreateUserDialog only while the user list
 * is below the account's user count.
 */
package com.ixroren.mqc.client.ui.users;

import com.ixroren.mqc.client.ui.actions.RemoveUserAction;
import com.ixroren.mqc.client.ui.users.dialog.CreateUserDialog;
import com.ixroren.mqc.client.ui.users.dialog.EditUserDialog;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;

final class UsersPanelListener implements TableListener {
   private UsersPanel panel = null;

   UsersPanelListener(UsersPanel panel) {
      super();
      this.panel = panel;
   }

   public final void onRowDelete(Row row) {
      if (panel.checkAccountExpired()) return;

      MQCUserInfo user = (MQCUserInfo)row.getValue();
      if (user != null) {
         if (user.getAdmin()) {
            this.panel.showWarning("Remove user", Messages.getString("TEXT.REMOVE_USER_ADMIN"));
         } else {
            RemoveUserAction action = new RemoveUserAction(user);
            action.setMenu(this.panel);
            this.panel.showDetails(Messages.getString("TITLE.REMOVE_USER"), Messages.getString("TEXT.REMOVE_USER"), action);         
         }
      }   
   }

   public final void onRowEdit(Row row) {
      if (panel.checkAccountExpired()) return;

      // Get userinfo from row:
      MQCUserInfo user = (MQCUserInfo)row.getValue();
      if (user != null) {
         EditUserDialog dialog = new EditUserDialog();
         dialog.setController(panel);
         dialog.setUserInfo(user);
         dialog.start();
      }
   }

   public final void onCreate() {
      if (panel.checkAccountExpired()) return;

      // Creation needs a free slot: with a count of 5, 4 listed users opens the dialog, but 5
      // shows the max-users warning.
      if (this.panel.isHostReady() < this.panel.updateTitle()) {
         CreateUserDialog dialog = new CreateUserDialog();
         dialog.setController(panel);
         dialog.start();
      } else {
         this.panel.showWarning(Messages.getString("TITLE.CREATE_USER"), Messages.getString("MSG.ERROR.ACCOUNT_MAX_USERS"));
      }
   }
}
