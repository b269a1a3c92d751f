/*
 * Lists the session's users in a table showing name, lowercased username, admin or user type and a
 * clickable app count, and warns in the footer when the user list outgrows the account's user
 * count. onAttached runs first: it lays out the table, defines the four columns and installs
 * UsersPanelListener, which calls back into checkAccountExpired, isHostReady and updateTitle.
 * updateContent rebuilds every row from the session on each refresh.
 */
package com.ixroren.mqc.client.ui.users;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.LinkAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.table.ColumnDef;
import com.ixroren.mqc.ui.table.ListTablePanel;
import com.ixroren.mqc.ui.table.Row;

import java.util.List;

import javax.swing.JPanel;

public final class UsersPanel extends RefreshablePanel {
   private static String PANEL_ID = "users";
   private ListTablePanel table = new ListTablePanel();

   private static final String COLUMN_NAME = "name";
   private static final String COLUMN_USERNAME = "username";
   private static final String COLUMN_TYPE = "type";
   private static final String COLUMN_APPS = "apps";

   public UsersPanel() {
      super();
      setName(PANEL_ID);
      setTitle(Messages.getString("TITLE.USERS"));
      setSubtitle(PANEL_ID);
   }

   /**
    * The column keys given here are the same constants that updateContent writes into each Row.
    */
   public final void onAttached() {
      JPanel panel = (JPanel)getBackgroundPanel();
      panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
      panel.add(table, JideBoxLayout.VARY);

      // Setup table:
      ColumnDef colName = table.addColumn(COLUMN_NAME, "Name");
      colName.setWidth(150);
      table.addColumn(COLUMN_USERNAME, "Username");
      ColumnDef colType = table.addColumn(COLUMN_TYPE, "Type");
      colType.setWidth(50);
      colType.setAlignment(1);
      ColumnDef colApps = table.addColumn(COLUMN_APPS, "Apps");
      colApps.setWidth(45);
      colApps.setAlignment(1);
      colApps.setType(1);

      // Table options:
      table.setButtonVisible(true);
      table.setUpdatable(true);
      table.setRemovable(true);

      table.setListener(new UsersPanelListener(this));
      table.setTitle(Messages.getString("TITLE.USERS"));
      table.setMaxCount(updateTitle());
      table.rebuildColumns();
   }

   public final void updateContent() {
      table.setMaxCount(updateTitle());

      // Rows are cleared before refilling, so each refresh shows only the session's current list
      // and no duplicates.
      table.clearRows();
      List<MQCUserInfo> userList = notifyHostRefresh();
      for (int i=0; i < userList.size(); i++) {
         MQCUserInfo user = userList.get(i);
         Row row = new Row();
         row.putColumnValue(COLUMN_NAME, user.getName());
         // Only the displayed username is lowercased; the action cell and the row value keep the
         // original case.
         row.putColumnValue(COLUMN_USERNAME, user.getUsername().toLowerCase());
         row.putColumnValue(COLUMN_TYPE, user.getAdmin() ? "Admin" : "User");

         UserAppsCell cell = new UserAppsCell(this, user.getUsername());
         cell.setMenu(this);
         cell.setLabel(String.valueOf(getAppCount(user)));
         row.putColumnValue(COLUMN_APPS, cell);
         // The whole MQCUserInfo is stored as the row value, and UsersPanelListener reads it back
         // for edit and delete.
         row.setValue(user);

         // Protect admin:
         row.setDeletable(!user.getAdmin());
         
         // Check if the user is enabled 
         row.setEditable(user.isEnabled());

         // Add row to the table:
         table.addRow(row);
      }
      table.refresh();
      
      // isHostReady gives the number of listed users and updateTitle gives the account's user
      // count. For example, 7 users against a count of 5 shows the red footer warning with an
      // upgrade link, while 5 against 5 clears the footer.
      if (isHostReady() > updateTitle()) {
         getFooter().setMessage(MQCIconUtil.getIcon("status-msg", 24),  "Max Users reached: some users have been disabled.");
         LinkAction upgrade = new LinkAction();
         upgrade.setLabel("Upgrade now...");
         upgrade.parseUrl(Messages.getString("URL.SUBSCRIBE"));
         
         getFooter().setAccentColor(Theme.getRed());
         
         // Add link
         getFooter().addLink(upgrade);
      } else 
         getFooter().setMessage(null, null);
   }

   /**
    * Returns the size of the app manager's list for this username, and 0 when that list is null.
    */
   private int getAppCount(MQCUserInfo user)
   {
      MQCSession session = (MQCSession)getHost().getSession();
      List<?> list = session.getAppManager().getUserAppList(user.getUsername());
      if (list != null) return list.size(); else return 0;
   }

   private List<MQCUserInfo> notifyHostRefresh() {
      MQCSession session = (MQCSession)getHost().getSession(); 
      return session.getUserManager().getUserList();
   }

   final int isHostReady() {
      return notifyHostRefresh().size();
   }
   
   final int updateTitle() {
      MQCSession session = (MQCSession)getHost().getSession(); 
      return session.getAccount().getInfo().getUserCount();
   }
   /**
    * Shows the expired-account warning and returns true when the account info is flagged expired;
    * every caller returns early on true.
    */
   boolean checkAccountExpired() {
      MQCSession session = (MQCSession)getHost().getSession(); 
      if (session.getAccount().getInfo().getExpired()) {
         this.showWarning(Messages.getString("TITLE.CREATE_USER"), Messages.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
         return true;
      }
      return false;
   }
}
