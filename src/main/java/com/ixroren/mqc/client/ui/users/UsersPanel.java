package com.ixroren.mqc.client.ui.users;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.table.ColumnDef;
import com.ixroren.mqc.table.DynamicTablePanel;
import com.ixroren.mqc.table.RowItem;

import java.util.List;

import javax.swing.JPanel;

/**
 * Panel listing the users of the account.
 *
 */
public final class UsersPanel extends MQCPanel
{
  private static String panelName = "users";

  private DynamicTablePanel userTable = new DynamicTablePanel();

  public UsersPanel()
  {
    super();

    setName( panelName );
    setTitle( MQCUILocale.getString( "TITLE.USERS" ) );
    setIcon( panelName );
  }


  @Override
  public final void onInitialize()
  {
    JPanel content = (JPanel) getInnerComponent();

    content.setLayout( new JideBoxLayout( content, JideBoxLayout.Y_AXIS, 0 ) );

    content.add( userTable, JideBoxLayout.VARY );

    //
    // Initialize the user table
    //

    ColumnDef column;
    column = userTable.addColumn2( COLUMN_NAME, "Name" );
    column.setWidth( 150 );

    column = userTable.addColumn2( COLUMN_USERNAME, "Username" );

    column = userTable.addColumn2( COLUMN_TYPE, "Type" );
    column.setWidth( 50 );
    column.setAlign( 1 );

    column = userTable.addColumn2( COLUMN_APPS, "Apps" );
    column.setWidth( 45 );
    column.setAlign( 1 );
    column.setKind( 1 );

    userTable.setCreateVisible( true );
    userTable.setUpdateEnabled( true );
    userTable.setRemoveEnabled( true );

    userTable.setListener( new UsersPanelListener( this ) );

    userTable.setTitle( MQCUILocale.getString( "TITLE.USERS" ) );
    userTable.setLimit( getUserLimit() );

    userTable.rebuildColumns();
  }


  public final void onRefreshContent()
  {
    userTable.setLimit( getUserLimit() );
    userTable.clearRows();

    List<MQCUserInfo> list = getUserList();

    for ( int i=0; i<list.size(); i++ )
    {
      MQCUserInfo user = list.get(i);

      RowItem row = new RowItem();
      row.putValue( COLUMN_NAME, user.getName() );
      row.putValue( COLUMN_USERNAME, user.getUsername().toLowerCase() );
      row.putValue( COLUMN_TYPE, user.getAdmin() ? "Admin" : "User" );

      UserAppsCell action = new UserAppsCell( this, user.getUsername() );
      action.setTitle( getAppCount( user ) + "" );
      row.putValue( COLUMN_APPS, action );

      // Protect admin
      row.setDeletable( !user.getAdmin() );

      row.setEnabled( user.isEnabled() );

      row.setUserData( user );

      userTable.addRow( row );
    }

    userTable.refresh();

    if ( list.size() > getUserLimit() )
    {
      getHelperPanel().setLabel( MQCIconUtil.getIcon( "status-msg", 24 ), "Max Users reached: some users have been disabled." );

      MQCOpenUrlAction action = new MQCOpenUrlAction();
      action.setTitle( "Upgrade now..." );
      action.setUrl( MQCUILocale.getString( "URL.SUBSCRIBE" ) );

      getHelperPanel().setBackgroundColor( MQCUIUtil.getErrorColor() );
      getHelperPanel().setAction( action );
    }
    else
    {
      getHelperPanel().setLabel( null, null );
    }
  }

  private int getAppCount( MQCUserInfo user )
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();
    List<?> list = s.getAppManager().getUserAppList( user.getUsername() );

    return ( list != null ) ? list.size() : 0;
  }

  final List<MQCUserInfo> getUserList()
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();

    return s.getUserManager().getUserList();
  }

  final int getUserLimit()
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();

    return s.getAccount().getInfo().getUserCount();
  }

  final boolean checkAccountExpired()
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();

    if ( s.getAccount().getInfo().getExpired() )
    {
      showAlertDialog( MQCUILocale.getString( "TITLE.CREATE_USER" ),
                        MQCUILocale.getString( "MSG.ERROR.ACCOUNT_EXPIRED" ) );
      return true;
    }

    return false;
  }


  //
  // Constants
  //

  private static final String COLUMN_NAME     = "name";
  private static final String COLUMN_USERNAME = "username";
  private static final String COLUMN_TYPE     = "type";
  private static final String COLUMN_APPS     = "apps";

}
