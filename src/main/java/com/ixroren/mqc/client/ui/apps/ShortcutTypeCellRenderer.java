/*
 * Renders each MQCToolShortcutTypeInfo in a list as a panel with a 32-pixel tool icon on the left
 * and a title above a subtitle. One panel and its three labels are built once and reused for every
 * cell, with text, icon and colours reset on each call. Icons are only read from the cache that
 * AppsPanelListener fills, so a type whose icon was never cached shows none.
 */
package com.ixroren.mqc.client.ui.apps;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class ShortcutTypeCellRenderer extends JPanel implements ListCellRenderer
{
  private JLabel iconLabel = new JLabel();
  private JLabel titleLabel = new JLabel();
  private JLabel subtitleLabel = new JLabel();

  public ShortcutTypeCellRenderer()
  {
    super();

    setOpaque( true );
    setLayout( new BorderLayout( 4, 4 ) );
    setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

    iconLabel.setOpaque( false );
    iconLabel.setBorder( BorderFactory.createEmptyBorder( 0, 4, 0, 0 ) );

    add( iconLabel, BorderLayout.WEST );

    JPanel textPane = new JPanel();
    textPane.setOpaque( false );
    textPane.setLayout( new JideBoxLayout( textPane, JideBoxLayout.Y_AXIS, 0 ) );

    titleLabel.setOpaque( false );
    titleLabel.setFont( MQCUIUtil.getSubtitleFont() );
    // The title is added as fixed and the subtitle as varying, so the subtitle gets the remaining
    // height.
    textPane.add( titleLabel, JideBoxLayout.FIX );

    subtitleLabel.setOpaque( false );
    // Top alignment keeps multi-line subtitle text starting just under the title.
    subtitleLabel.setVerticalTextPosition( SwingConstants.TOP );
    subtitleLabel.setVerticalAlignment( SwingConstants.TOP );

    textPane.add( subtitleLabel, JideBoxLayout.VARY );

    add( textPane, BorderLayout.CENTER );
  }

  private void setTextColor( Color color )
  {
    titleLabel.setForeground( color );
    subtitleLabel.setForeground( color );
  }

  @Override
  public final Component getListCellRendererComponent( JList list, Object value,
                                                              int index, boolean isSelected,
                                                              boolean cellHasFocus )
  {
    // A null value changes nothing, so the panel keeps the previous cell's content.
    MQCToolShortcutTypeInfo info = (MQCToolShortcutTypeInfo) value;

    if ( info != null )
    {
      if ( isSelected )
      {
        setOpaque( true );
        setBackground( MQCUIUtil.getBaseLightestColor() );

        setTextColor( Color.black );
      }
      else
      {
        // Unselected cells are transparent so the list background shows through. Text is black in
        // both cases.
        setOpaque( false );

        setTextColor( Color.black );
      }

      String title = info.getDisplayInfo().getTitle();
      String subtitle = info.getDisplayInfo().getLabel();
      ImageIcon icon;
      String iconId = null;

      // A null type marks the default entry, which uses the tool's default icon set. Tool id
      // "Term" with no type looks up "tool-term-default" at 32 pixels.
      if ( info.getType() != null )
      {
        iconId = info.getDisplayInfo().getIconID();
      }

      icon = AppsPanelListener.getIconForKey(
          info.getToolId(), iconId, 32 );
      this.iconLabel.setIcon( icon );

      this.titleLabel.setText( title );

      // Wrapping in html makes the label render the subtitle as HTML, so it can span lines.
      subtitle = "<html>" + subtitle + "</html>";
      this.subtitleLabel.setText( subtitle );
    }

    return this;
  }

}
