/*
 * Draws each PrinterItem in a list as a bold label with the printer's name. The default printer
 * gets a 16-pixel printer icon, and other printers are indented by the same width so their names
 * line up. The panel and label are built once and reused, with icon, border and colours set again
 * on each render.
 */
package com.ixroren.mqc.client.ui.printer;

import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Cell renderer for a list of printers.
 */
public final class PrinterCellRenderer extends JPanel
    implements ListCellRenderer
{
  private JLabel   label        = new JLabel();
  /**
   * Loaded once in the constructor and shared by every default-printer cell.
   */
  private ImageIcon icon         = null;
  private Border    normalBorder = new EmptyBorder( 6, 6, 6, 6 );
  /**
   * The left inset of 28 is the normal 6, plus the 16-pixel icon, plus the 6-pixel icon gap. Names
   * without an icon therefore start where iconed names do.
   */
  private Border    indentedBorder = new EmptyBorder( 6, 28, 6, 6 );


  public PrinterCellRenderer()
  {
    this.setLayout( new BorderLayout( 5, 5 ) );
    this.add( label, BorderLayout.CENTER );

    label.setOpaque( true );
    // The first render replaces this border with the normal or indented one.
    label.setBorder( new EmptyBorder( 6, 6, 6, 6 ) );
    label.setFont( MQCUIUtil.getDefaultFont( true ) );
    label.setIconTextGap( 6 );

    icon = MQCIconUtil.getIcon( "printer-default", 16 );
  }

  /**
   * The item must be a non-null PrinterItem, since its flags and name are read directly.
   */
  private Component renderItem( PrinterItem item,
                                boolean isSelected )
  {
    if ( item.isDefaultPrinter() )
    {
      label.setIcon( icon );
      label.setBorder( normalBorder );
    }
    else
    {
      label.setIcon( null );
      label.setBorder( indentedBorder );
    }

    label.setText( item.getName() );

    // Only the background follows selection; the foreground is the same dark colour either way.
    if ( isSelected )
    {
      label.setBackground( MQCUIUtil.getGreenLightestColor() );
      label.setForeground( MQCUIUtil.getBaseDarkColor() );
    }
    else
    {
      label.setBackground( MQCUIUtil.getBaseLightestColor() );
      label.setForeground( MQCUIUtil.getBaseDarkColor() );
    }

    return this;
  }


  /**
   * Implement the ListCellRenderer interface
   * to return the appropriate cell renderer.
   */
  @Override
  public final Component getListCellRendererComponent( JList  list,
                                                       Object value,
                                                       int    index,
                                                       boolean isSelected,
                                                       boolean cellHasFocus )
  {
    return renderItem( (PrinterItem) value, isSelected );
  }

}
