/*
 * Handles row events from the apps table and manages icon cache keys for tools and apps. The
 * static methods load tool icons from each tool class's resources, and app icons from their
 * embedded image data, into MQCIconUtil. Tool icons go under lower-cased "tool-" keys and app
 * icons under host/tool/icon keys. appIconKey chooses an app key or falls back to the tool key.
 * The instance handlers use the AppsPanel given at construction, check account expiry first, then
 * open a remove confirmation, the configure dialog or the create flow.
 */
package com.ixroren.mqc.client.ui.apps;

import com.ixroren.mqc.client.ui.actions.RemoveAppAction;
import com.ixroren.mqc.client.ui.appwizard.ConfigureAppPage;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppsPanelListener
  implements RowListener
{

  //
  // Listener to clickable columns
  //

  public AppsPanelListener()
  {
  }

  /**
   * Every entry in the tool manager's list is cast to MQCToolInfo. Main icons are cached only when
   * the tool has an icon id: the default set at 24, 32 and 48 and the flat set at 24, 32 and 64.
   * Shortcut types with a null type are skipped.
   */
  public static void cacheAllToolIcons( MQCSession session )
  {
    // Cache icons for all tools
    Collection<MQCUtilityInfo> utilities = session.getToolManager().getInfoList();
    Iterator<MQCUtilityInfo> iter = utilities.iterator();

    while ( iter.hasNext() )
    {
      MQCUtilityInfo info = iter.next();

      // Cache main tool icons
      MQCToolInfo toolInfo = (MQCToolInfo) info;

      if ( toolInfo.getDisplayInfo().getIconID() != null )
      {
        cacheToolIcon( toolInfo, "default", 24 );
        cacheToolIcon( toolInfo, "default", 32 );
        cacheToolIcon( toolInfo, "default", 48 );

        cacheToolIcon( toolInfo, "flat", 24 );
        cacheToolIcon( toolInfo, "flat", 32 );
        cacheToolIcon( toolInfo, "flat", 64 );
      }

      // Cache shortcut type tool icons, if any
      List<MQCToolShortcutTypeInfo> shortcuts = toolInfo.getShortcutTypeList();
      if ( shortcuts != null )
      {
        for ( MQCToolShortcutTypeInfo shortcutInfo: shortcuts )
        {
          if ( shortcutInfo.getType() != null )
          {
            // This is a real shortcut, not the default
            cacheToolIcon( toolInfo, shortcutInfo.getDisplayInfo().getIconID(), 24 );
            cacheToolIcon( toolInfo, shortcutInfo.getDisplayInfo().getIconID(), 32 );
            cacheToolIcon( toolInfo, shortcutInfo.getDisplayInfo().getIconID(), 48 );
            cacheToolIcon( toolInfo, shortcutInfo.getDisplayInfo().getIconID(), 64 );
          }
        }
      }
    }
  }

  public static ImageIcon getToolIcon( MQCToolInfo toolInfo, String iconID, int size )
  {
    return getIconForKey( toolInfo.getName(), null, 32 );
  }

  /**
   * Only reads the cache and never loads, so it returns null when nothing is stored for that key
   * and size. For example, tool "Term" with a null id looks up "tool-term-default".
   */
  public static ImageIcon getIconForKey( String toolName, String iconID,
                                         int size )
  {
    ImageIcon icon = null;

    String key = toolIconKey( toolName, iconID );
    if ( MQCIconUtil.containsIcon( key, size ) )
    {
      icon = MQCIconUtil.getIcon( key, size );
    }

    return icon;
  }

  /**
   * Passes the tool's class and the path "icons/" plus the set, for example "icons/flat", to
   * MQCIconUtil. The result is stored under toolIconKey only when an icon is found, and a null set
   * means "default".
   */
  private static void cacheToolIcon( MQCToolInfo toolInfo, String iconSet, int size )
  {
    if ( iconSet == null )
    {
      iconSet = "default";
    }

    ImageIcon icon = MQCIconUtil.getIcon
        ( toolInfo.getClass(), "icons/" + iconSet, size, 0, false );

    if ( icon != null )
    {
      String key = toolIconKey( toolInfo.getName(), iconSet );

      MQCIconUtil.setIcon( key, icon, size );
    }
  }


  /**
   * A null set becomes "default" and the whole key is lower-cased. Tool "Term" with set "Flat"
   * gives "tool-term-flat".
   */
  public static String toolIconKey( String toolName, String iconSet )
  {
    if ( iconSet == null )
    {
      iconSet = "default";
    }

    String key = "tool-" + toolName + "-" + iconSet;
    return key.toLowerCase();
  }


  public static Icon getAppIcon( MQCAppInfo appInfo, int size )
  {
    return MQCIconUtil.getIcon( appIconKey( appInfo ), size );
  }

  /**
   * An app key is used only when the app has an icon id and its icon carries at least one size.
   * Otherwise the key falls back to the tool key, with the shortcut type as the set name.
   */
  public static String appIconKey( MQCAppInfo appInfo )
  {
    String key = null;

    if ( appInfo.getDisplayInfo().getIconID() != null )
    {
      MQCIcon appIcon = appInfo.getDisplayInfo().getIcon();

      key = appInfo.getHostId() + "/" + appInfo.getToolId() +
            "/" + appInfo.getDisplayInfo().getIconID();

      if ( appIcon != null && appIcon.getSizeCount() > 0 )
      {
        // Cache the icon of all supported sizes, if it exists
        if ( ! MQCIconUtil.containsIcon( key, 32 ) )
        {
          cacheAppIcon( key, appIcon, 16 );
          cacheAppIcon( key, appIcon, 24 );
          cacheAppIcon( key, appIcon, 32 );
          cacheAppIcon( key, appIcon, 48 );
          cacheAppIcon( key, appIcon, 64 );
        }
      }
      else
      {
        // An icon id with no image data falls back to the tool key below.
        key = null;
      }
    }

    if ( key == null )
    {
      return toolIconKey( appInfo.getToolId(), appInfo.getShortcutType() );
    }
    else
    {
      return key;
    }
  }

  /**
   * Copies exactly getDataSize bytes from the data buffer into a new array, which ImageIcon then
   * decodes. A size with no data is skipped.
   */
  private static void cacheAppIcon( String key, MQCIcon appIcon, int size )
  {
    MQCData data = appIcon.getData( size );
    if ( data != null )
    {
      byte[] b = new byte[ data.getDataSize() ];
      System.arraycopy( data.getBuffer(), 0, b, 0, data.getDataSize() );

      ImageIcon icon = new ImageIcon( b );

      MQCIconUtil.setIcon( key, icon, size );
    }
  }









  /**
   * The row handlers dereference this, so it must be set through the package-private constructor.
   */
  AppsPanel panel;

  AppsPanelListener( AppsPanel panel )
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

    // This is the MQCAppInfo that AppsPanel stored as the row's user data; rows without one are
    // ignored.
    MQCAppInfo appInfo = (MQCAppInfo) row.getUserData();

    if ( appInfo != null )
    {
      MQCAction action = new RemoveAppAction( appInfo );
      ((RemoveAppAction)action).setPanel( panel );

      // The remove action is handed to the confirm dialog rather than run here.
      panel.showConfirmDialog(
          MQCUILocale.getString( "TITLE.REMOVE_APP" ),
          MQCUILocale.getString( "TEXT.REMOVE_APP" ),
          action );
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

    MQCAppInfo appInfo = (MQCAppInfo) row.getUserData();

    if ( appInfo != null )
    {
      ConfigureAppPage page = new ConfigureAppPage();
      page.setAppInfo( appInfo );
      page.setAppsPanel( panel );
      page.showDialog();
    }
  }


  //
  // Create new row
  //
  @Override
  public void onCreate()
  {
    // Expiry, host and limit checks all happen inside showCreateDialog.
    panel.showCreateDialog();
  }

}
