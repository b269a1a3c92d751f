package com.ixroren.mqc.client.ui.users;

import com.ixroren.mqc.client.ui.actions.RemoveUserAction;
import com.ixroren.mqc.client.ui.users.pages.CreateUserPage;
import com.ixroren.mqc.client.ui.users.pages.EditUserPage;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;

final class UsersPanelListener
  implements RowListener
{
  private UsersPanel panel;

  UsersPanelListener( UsersPanel panel )
  {
    this.panel = panel;
  }


  //
  // Delete selected row
  //
  @Override
  public void onDelete( RowItem row )
  {
    if ( panel.checkAccountExpired() )
    {
      return;
    }

    MQCUserInfo user = (MQCUserInfo) row.getUserData();

    if ( user != null )
    {
      if ( user.getAdmin() )
      {
        panel.showAlertDialog( MQCUILocale.getString( "TITLE.REMOVE_USER" ),
                                MQCUILocale.getString( "TEXT.REMOVE_USER_ADMIN" ) );
      }
      else
      {
        RemoveUserAction action = new RemoveUserAction( user );
        action.setPanel( panel );

        panel.showConfirmDialog(
            MQCUILocale.getString( "TITLE.REMOVE_USER" ),
            MQCUILocale.getString( "TEXT.REMOVE_USER" ),
            action );
      }
    }
  }


  //
  // Edit selected row
  //
  @Override
  public void onEdit( RowItem row )
  {
    if ( panel.checkAccountExpired() )
    {
      return;
    }

    MQCUserInfo user = (MQCUserInfo) row.getUserData();

    if ( user != null )
    {
      EditUserPage page = new EditUserPage();
      page.setUserInfo( user );
      page.setPanel( panel );
      page.showDialog();
    }
  }


  //
  // Create new row
  //
  @Override
  public void onCreate()
  {
    if ( panel.checkAccountExpired() )
    {
      return;
    }

    if ( panel.getUserList().size() < panel.getUserLimit() )
    {
      CreateUserPage page = new CreateUserPage();
      page.setPanel( panel );
      page.showDialog();
    }
    else
    {
      panel.showAlertDialog( MQCUILocale.getString( "TITLE.CREATE_USER" ),
                              MQCUILocale.getString( "MSG.ERROR.ACCOUNT_MAX_USERS" ) );
    }
  }

}
