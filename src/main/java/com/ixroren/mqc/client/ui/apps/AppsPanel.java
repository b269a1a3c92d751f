/*
 * Shows the session's published apps in a DynamicTablePanel with icon, name, host, type and
 * user-count columns, and guards creating and editing them. onInitialize defines the columns and
 * attaches an AppsPanelListener, which sends row create, edit and delete back into this panel.
 * onRefreshContent rebuilds every row from the session's app manager on each call. The session is
 * read from the frame's user object whenever it is needed. The account's app count serves as the
 * limit checked before the publish wizard opens, and a warning is shown when it is exceeded.
 */
package com.ixroren.mqc.client.ui.apps;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.appwizard.AppUserPermissionPage;
import com.ixroren.mqc.client.ui.appwizard.PublishAppWizard;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.table.ColumnDef;
import com.ixroren.mqc.table.DynamicTablePanel;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel listing the published apps.
 *
 */
public final class AppsPanel extends MQCPanel
{
  /**
   * Used as both the component name and the panel's icon key.
   */
  private static String panelName = "apps";

  private DynamicTablePanel appTable = new DynamicTablePanel();

  public AppsPanel()
  {
    super();

    setName( panelName );
    setTitle( MQCUILocale.getString( "TITLE.APPS" ) );
    setIcon( panelName );
  }


  @Override
  public final void onInitialize()
  {
    JPanel content = (JPanel) getInnerComponent();

    content.setLayout( new JideBoxLayout( content, JideBoxLayout.Y_AXIS, 0 ) );

    content.add( appTable, JideBoxLayout.VARY );

    //
    // Initialize the application table
    //

    ColumnDef column;
    // Each column key here is the same key onRefreshContent passes to RowItem.putValue, which ties
    // a row's values to these columns.
    column = appTable.addColumn2( COLUMN_ICON, "" );
    column.setWidth( 30 );
    column.setKind( 2 );

    column = appTable.addColumn2( COLUMN_NAME, "Application" );
    column = appTable.addColumn2( COLUMN_SERVER, "Host" );

    column = appTable.addColumn2( COLUMN_TYPE, "Type" );
    column.setAlign( 1 );

    column = appTable.addColumn2( COLUMN_USERS, "Users" );
    column.setWidth( 45 );
    column.setAlign( 1 );
    column.setKind( 1 );


    appTable.setCreateVisible( true );
    appTable.setUpdateEnabled( true );
    appTable.setRemoveEnabled( true );

    RowListener listener = new AppsPanelListener( this );
    appTable.setListener( listener );

    appTable.setTitle( MQCUILocale.getString( "TITLE.APPS" ) );
    // The limit is applied again at the start of each refresh, so the table follows the account
    // value read at that time.
    appTable.setLimit( getAppLimit() );

    // Runs after every column and table option above is set.
    appTable.rebuildColumns();
    appTable.setEmptyText( MQCUILocale.getString( "MSG.APP.EMPTY_LIST" ) );
  }


  public final void onRefreshContent()
  {
    // Get list of applications
    appTable.setLimit( getAppLimit() );
    // Rows are cleared and rebuilt from the current app list, so row order follows the list order.
    appTable.clearRows();

    List<MQCAppInfo> list = getAppList2();

    for ( int i=0; i<list.size(); i++ )
    {
      MQCAppInfo a = list.get(i);

      RowItem row = new RowItem();
      String iconKey = AppsPanelListener.appIconKey( a );

      row.putValue( COLUMN_ICON, iconKey );
      row.putValue( COLUMN_NAME, a.getDisplayInfo().getTitle() );
      // The host label is shown in lower case.
      row.putValue( COLUMN_SERVER, a.getDisplayInfo().getLabel().toLowerCase() );
      row.putValue( COLUMN_TYPE, getAppType( a ) );

      EditAppAction action = new EditAppAction( a );
      action.setPanel( this );
      // The users cell holds an action titled with the user count. An app with 3 users shows "3",
      // and a null user list shows "0".
      action.setTitle( countUsers( a ) + "" );
      row.putValue( COLUMN_USERS, action );

      // Disabled apps still get a row, shown as disabled.
      row.setEnabled( a.isEnabled() );

      // The listener reads this back to find the MQCAppInfo for edit and delete.
      row.setUserData( a );

      appTable.addRow( row );
    }

    appTable.refresh();

    // A pending default action of "create", in any case, opens the create flow once after the rows
    // load. It is cleared afterwards so later refreshes do not open it again.
    if ( "create".equalsIgnoreCase( getDefaultAction() ) )
    {
      showCreateDialog();
    }

    setDefaultAction( null );

    // Only a count strictly above the limit shows the warning. With a limit of 5, six apps show
    // the upgrade label and action, and five apps clear the label.
    if ( getAppCount2() > getAppLimit() )
    {
      ImageIcon icon = MQCIconUtil.getIcon( "status-msg", 24 );
      getHelperPanel().setLabel( icon, "Max Apps reached: some apps have been disabled." );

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

  /**
   * Returns the shortcut type's display title. It falls back to the raw tool id when no tool
   * supports that id or the tool has no matching shortcut type.
   */
  private String getAppType( MQCAppInfo app )
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();

    String toolId = app.getToolId();
    String shortcutType = app.getShortcutType();
    String shortcutTypeName = toolId;

    MQCToolInfo toolInfo = s.getToolManager().findToolSupportingProtocol( toolId );

    if ( toolInfo != null )
    {
      MQCToolShortcutTypeInfo shortcutTypeInfo;
      shortcutTypeInfo = toolInfo.getShortcutType( shortcutType );

      if ( shortcutTypeInfo != null )
      {
        shortcutTypeName = shortcutTypeInfo.getDisplayInfo().getTitle();
      }
    }

    return shortcutTypeName;
  }



  private static int countUsers( MQCAppInfo app )
  {
    int userCount = 0;

    List<?> users = app.getUserList();

    if ( users != null )
    {
      userCount = users.size();
    }

    return userCount;
  }

  /**
   * Fetches the list again on each call rather than reading a stored count.
   */
  private int getAppCount2()
  {
    return getAppList2().size();
  }

  private int getAppLimit()
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();

    return s.getAccount().getInfo().getAppCount();
  }

  /**
   * Shows the expired-account alert and returns true so callers can just return. Both
   * EditAppAction and AppsPanelListener call it before opening any dialog.
   */
  final boolean checkAccountExpired()
  {
    boolean accountExpired = false;

    MQCSession s = (MQCSession) getFrame().getUserObject();

    if ( s.getAccount().getInfo().getExpired() )
    {
      showAlertDialog( MQCUILocale.getString( "TITLE.PUBLISH_APP" ),
                        MQCUILocale.getString( "MSG.ERROR.ACCOUNT_EXPIRED" ) );

      accountExpired = true;
    }

    return accountExpired;
  }

  /**
   * Checks run in order: account expiry, then at least one host, then an app count strictly below
   * the limit. With a limit of 3 and 3 apps, the max-apps alert appears instead of the wizard.
   */
  final void showCreateDialog()
  {
    if ( checkAccountExpired() )
    {
      return;
    }

    //
    // Check that there are hosts defined
    //

    boolean hasHost;

    MQCSession s = (MQCSession) getFrame().getUserObject();

    hasHost = s.getHostManager().getHostList().size() > 0;

    if ( !hasHost )
    {
      showAlertDialog( MQCUILocale.getString( "TITLE.PUBLISH_APP" ),
                        MQCUILocale.getString( "MSG.ERROR.APPS.NO_HOST_AVAILABLE" ) );
      return;
    }

    int  appCount = getAppCount2();
    int appLimit = getAppLimit();

    if ( appCount < appLimit )
    {
      PublishAppWizard wizard = new PublishAppWizard();
      wizard.setAppsPanel( this );
      wizard.showDialog();
    }
    else
    {
      showAlertDialog(
          MQCUILocale.getString( "TITLE.PUBLISH_APP" ),
          MQCUILocale.getString( "MSG.ERROR.ACCOUNT_MAX_APPS" ) );
    }
  }

  private List<MQCAppInfo> getAppList2()
  {
    MQCSession s = (MQCSession) getFrame().getUserObject();
    return s.getAppManager().getAppList();
  }


  /*
    Edit button
   */
  final class EditAppAction
      extends MQCAction
  {
    /**
     * The app whose user permissions this action opens; set once at construction.
     */
    private MQCAppInfo app = null;

    public EditAppAction( MQCAppInfo a )
    {
      app = a;
    }

    @Override
    public final void onAction()
    {
      // Expiry is checked at click time, not when the row was built.
      if ( checkAccountExpired() )
      {
        return;
      }

      final MQCAppInfo a = app;

      AppUserPermissionPage page = new AppUserPermissionPage();
      page.setAppInfo( a );
      // AppsPanel.this passes the enclosing panel, not the action itself.
      page.setAppsPanel( AppsPanel.this );
      page.showDialog();
    }
  }



  //
  // Constants
  //

  private static final String COLUMN_ICON   = "icon";
  /**
   * These keys, with COLUMN_ICON above, link the columns defined in onInitialize to the values put
   * into each row.
   */
  private static final String COLUMN_NAME   = "name";
  private static final String COLUMN_SERVER = "server";
  private static final String COLUMN_TYPE   = "type";
  private static final String COLUMN_USERS  = "users";

}
