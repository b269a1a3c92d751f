/*
 * Builds the settings view when it is initialized. It wraps a vertical column in a borderless,
 * transparent scroll pane, adds the general settings section first, then adds one section for each
 * tool in the session's tool manager that has parameters. The session comes from the frame's user
 * object, so the frame must be set before onInitialize runs. Each section keeps its preferred
 * height ("fix").
 */
package com.ixroren.mqc.client.ui.settings;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class SettingsPanel extends MQCPanel
{
  private static String settingsName = "settings";
  
  public SettingsPanel()
  {
    setName("settings");
    setTitle(MQCUILocale.getString("TITLE.SETTINGS"));
    setIcon("settings");
  }
  
  @Override
  public final void onInitialize()
  {
    JPanel contentPanel = (JPanel)getInnerComponent();
    
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new JideBoxLayout(panel, 1, 0));
    
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setOpaque(false);
    
    JideScrollPane mScrollPane = new JideScrollPane(panel);
    mScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
    // This is applied after the scroll pane wraps the column, so the viewport and the column also
    // turn transparent and the parent's background shows through.
    JideSwingUtilities.setOpaqueRecursively(mScrollPane, false);
    contentPanel.add(mScrollPane, "Center");
    
    MQCSession session = (MQCSession)getFrame().getUserObject();
    // The general section is added before the loop, so it always sits at the top.
    GeneralSettingsPanel generalPanel = new GeneralSettingsPanel();
    generalPanel.setFrame(getFrame());
    panel.add((JPanel)generalPanel.getComponent(), "fix");
    
    for (MQCUtilityInfo toolInfo : (Collection<MQCUtilityInfo>)(Collection)session.getToolManager().getInfoList())
    {
      MQCToolInfo utility = (MQCToolInfo)(Object)toolInfo;
      // Null entries and tools with zero parameters are skipped, so only configurable tools get a
      // section, in the list's order.
      if ((utility != null)&&(utility.getToolParamManager().getSize()>0))
      {
        ToolSettingsPanel settingsPanel = new ToolSettingsPanel(utility);
        settingsPanel.setFrame(getFrame());
        panel.add((JPanel)settingsPanel.getComponent(), "fix");
      }
    }
  }
}
