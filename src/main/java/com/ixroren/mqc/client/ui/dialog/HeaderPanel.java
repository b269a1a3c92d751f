/*
 * Builds a transparent panel that stacks a header row, with the icon on the left and the title
 * filling the rest, above a content panel that callers fill through getContentPanel. The header
 * keeps its preferred height ("fix") and the content panel takes the remaining space ("vary").
 */
package com.ixroren.mqc.client.ui.dialog;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderPanel extends JPanel
{
  private JLabel iconLabel = null;
  private JLabel titleLabel = null;
  private JPanel contentPanel = null;
  
  public HeaderPanel()
  {
    iconLabel = new JLabel();
    titleLabel = new JLabel();
    
    contentPanel = null;
    
    // Axis 1 stacks the children vertically, with a 6-pixel gap between the header and the
    // content.
    setLayout(new JideBoxLayout(this, 1, 6));
    setOpaque(false);
    
    JPanel headerPanel = new JPanel();
    headerPanel.setOpaque(false);
    headerPanel.setLayout(new BorderLayout(6, 0));
    headerPanel.add(iconLabel, "West");
    
    titleLabel.setForeground(MQCUIUtil.getBackgroundColor());
    titleLabel.setFont(MQCUIUtil.getSubtitleFont());
    headerPanel.add(titleLabel, "Center");
    
    add(headerPanel, "fix");
    
    contentPanel = new JPanel();
    contentPanel.setOpaque(false);
    contentPanel.setLayout(new JideBoxLayout(contentPanel, 1, 0));
    add(contentPanel, "vary");
  }
  
  public final void setIcon2(ImageIcon icon)
  {
    // A null icon is ignored, so any icon already set stays shown.
    if (icon != null) {
      iconLabel.setIcon(icon);
    }
  }
  
  public final void setTitle(String title)
  {
    titleLabel.setText(title);
  }
  
  /**
   * The panel is created once in the constructor and lays out what callers add vertically, with no
   * gap.
   */
  public final JPanel getContentPanel()
  {
    return contentPanel;
  }
}
