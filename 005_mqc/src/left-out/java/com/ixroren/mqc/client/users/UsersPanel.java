package com.ixroren.mqc.client.users;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.table.ColumnSpec;
import com.ixroren.mqc.ui.layout.table.ItemTablePanel;
import com.ixroren.mqc.ui.layout.table.Row;

import java.util.List;

import javax.swing.JPanel;

/**
 * A table of application users. The view shows various metadata about 
 * the user and allows the list of apps available to the user to be changed.
 */
public final class UsersPanel extends Page {
  private static String resourceName = "users";
  private ItemTablePanel table = new ItemTablePanel();

  /**
   * Columns
   */
  private static final String NAME_COLUMN = "name";
  private static final String USERNAME_COLUMN = "username";
  private static final String TYPE_COLUMN = "type";
  private static final String APPS_COLUMN = "apps";

  /** Constructor. */
  public UsersPanel() {
    super();

    setPageKey("users");
    setTitle("MyQuickCloud");
    setSubtitle("users");
    setBodyText(MQCUILocale.getString("TITLE.USERS"));
  }

  /**
   * Override to handle specialized creation events for this page.
   */
  @Override
  public final void onAttach() {
    JPanel bodyContent;
    bodyContent = (JPanel) getBodyContent();

    bodyContent.setLayout(new JideBoxLayout(bodyContent, JideBoxLayout.Y_AXIS, 0));
    bodyContent.add(table, JideBoxLayout.VARY);

    ColumnSpec nameColumn;
    nameColumn = table.addColumn2(NAME_COLUMN, "Name");
    nameColumn.setWidth(150);
    table.addColumn2(USERNAME_COLUMN, "Username");

    ColumnSpec column;
    column = table.addColumn2(TYPE_COLUMN, "Type");
    column.setWidth(50);
    column.setAlign(1);

    column = table.addColumn2(APPS_COLUMN, "Apps");
    column.setWidth(45);
    column.setAlign(1);
    column.setKind(1);

    table.showCreateButton(true);
    table.enableUpdate(true);
    table.enableRemove(true);
    table.setListener(new UsersActionListener(this));
    table.setTitle(MQCUILocale.getString("TITLE.USERS"));
    table.setMaxCount(getMaxUsers());
    table.rebuildTable();
  }

  /**
   * Override to handle specialized refresh events.
   */
  @Override
  public final void onRefresh() {
    table.clearRows();

    List lst = getUsers();
    User user;

    for (int i = 0; i < lst.size(); i++) {
      user = (User) lst.get(i);
      Row row;
      row = new Row();
      row.putValue(NAME_COLUMN, user.getDisplayName());
      row.putValue(USERNAME_COLUMN, user.getUsername().toLowerCase());
      row.putValue(TYPE_COLUMN, (user.isAdmin() ? "Admin" : "User"));
      UserAppPermissionAction action;
      action = new UserAppPermissionAction(this, user.getUsername());
      action.setPage(this);
      action.setText(new StringBuilder().append(getAppCount(user)).toString());
      row.putValue(APPS_COLUMN, action);
      row.setData(user);
      row.setRemovable(!user.isAdmin());

      table.addRow(row);
    }

    table.refreshRows();
  }

  /**
   * Returns the number of apps assigned to the specified user.
   *
   * @return application count
   */
  private int getAppCount(User user) {
    Session session = (Session) getFrame().getSession();
    List lst = session.getAutoConnectHelper().getAppStore().findAppsFor(user.getUsername());
    return (lst != null ? lst.size() : 0);
  }

  /**
   * Returns the users of the client.
   *
   * @return list of users
   */
  final List getUsers() {
    Session session = null;

    session = (Session) getFrame().getSession();
    return session.getAutoConnectHelper().getUserStore().getUsers();
  }

  /**
   * Returns the number of users for the client.
   *
   * @return number of users
   */
  int getUserCount() {
    return getUsers().size();
  }

  /**
   * Returns the number of users the client is allowed.
   *
   * @return maximum number of allowed users
   */
  final int getMaxUsers() {
    Session session = null;

    session = (Session) getFrame().getSession();
    return session.getAutoConnectHelper().getLicenseSettings().getUsers();
  }

  /**
   * Returns true if the account has expired, after showing an error message.
   */
  boolean checkAccountExpired() {
    boolean expired = false;
    Session session = null;

    session = (Session) getFrame().getSession();
    if (session.getAutoConnectHelper().getLicenseSettings().isExpired()) {
      showMessage(MQCUILocale.getString("TITLE.CREATE_USER"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
      expired = true;
    }

    return expired;
  }

}
