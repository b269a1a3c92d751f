package com.ixroren.mqc.client.ui.users;

import com.ixroren.mqc.client.ui.users.pages.UserAppPermissionsPage;
import com.ixroren.mqc.ui.util.MQCAction;

/**
 * The apps cell of a user row: opens the user's app permissions.
 */
final class UserAppsCell
  extends MQCAction
{
  private UsersPanel panel = null;
  private String username = null;

  UserAppsCell( UsersPanel panel, String username )
  {
    this.panel = panel;
    this.username = username;
  }

  @Override
  public final void onAction()
  {
    if ( panel.checkAccountExpired() )
    {
      return;
    }

    UserAppPermissionsPage page = new UserAppPermissionsPage();
    page.setUsername( username );
    page.setPanel( panel );
    page.showDialog();
  }
}
