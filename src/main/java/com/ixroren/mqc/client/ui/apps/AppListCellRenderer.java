/*
 * Renders each MQCAppInfo in a list as a label with the app's title and label text on two HTML
 * lines and a 24-pixel app icon. The mode field picks which line is bold and whether the icon is
 * set. The constructor always sets it so the label line is bold, below the title.
 */
package com.ixroren.mqc.client.ui.apps;

import com.ixroren.mqc.lib.info.MQCAppInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class AppListCellRenderer extends DefaultListCellRenderer
{
  private static int MODE_TITLE_ONLY        = 0;
  private static int MODE_TITLE_LABEL       = 1;
  private static int MODE_TITLE_LABEL_NO_ICON = 2;
  private static int MODE_LABEL_BELOW_TITLE = 3;

  /**
   * Only setMode changes this value, and only the constructor calls setMode, so each render reads
   * the same mode.
   */
  private int mode = MODE_TITLE_LABEL;

  public AppListCellRenderer( int mode )
  {
    // The requested mode is not applied; the label is always shown below the title
    setMode( MODE_LABEL_BELOW_TITLE );

    setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
  }

  private void setMode( int mode )
  {
    this.mode = mode;
  }

  private int getMode()
  {
    return mode;
  }

  @Override
  public final Component getListCellRendererComponent( JList list,
                                                       Object value,
                                                       int index,
                                                       boolean isSelected,
                                                       boolean cellHasFocus )
  {
    // The superclass call applies the list's selection colours and font and sets default text and
    // icon first. The lines below then replace the text and icon, so this call must come before
    // them.
    super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

    MQCAppInfo appInfo = (MQCAppInfo) value;
    if ( appInfo != null )
    {
      String text = appInfo.getDisplayInfo().getTitle();
      Icon icon;

      icon = AppsPanelListener.getAppIcon( appInfo, 24 );


      if ( mode == MODE_TITLE_LABEL || mode == MODE_TITLE_LABEL_NO_ICON )
      {
        // For example, title "Mail" and label "srv" give
        // "<html><strong>Mail</strong><br/>srv</html>".
        text = "<html><strong>" + text + "</strong><br/>" +
               appInfo.getDisplayInfo().getLabel() + "</html>";
      }
      else if ( mode == MODE_LABEL_BELOW_TITLE )
      {
        text = "<html>" + text + "<br/><strong>" +
               appInfo.getDisplayInfo().getLabel() + "</strong></html>";
      }

      // In the no-icon mode the icon set by the superclass call stays, which is none unless the
      // value is itself an Icon.
      if ( mode != MODE_TITLE_LABEL_NO_ICON )
      {
        setIcon( icon );
      }

      setText( text );
    }

    return this;
  }
}
