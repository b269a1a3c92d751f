/*
 * Shows the settings page for one tool, built from the tool's parameter list. onInitialize adds
 * one MQCPropertyPane row for each boolean or option parameter, placed under the parameter's group
 * when it has one. onVisible moves values between the pane and the parameters. Showing the page
 * refreshes the boolean rows; hiding it writes each boolean and option row back as a string and
 * saves the frame's session. The row labels and the page title come from the tool's string table.
 */
package com.ixroren.mqc.client.ui.settings;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCPropertyPaneValue;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class ToolSettingsPanel extends MQCPanel
{
  private MQCToolInfo toolInfo = null;
  private MQCPropertyPane propertyPane = null;
  
  public ToolSettingsPanel(MQCToolInfo toolInfo)
  {
    this.toolInfo = null;
    this.propertyPane = new MQCPropertyPane();
    
    setName(toolInfo.getName());
    this.toolInfo = toolInfo;
    
    // The page icon key is built from the tool name with the "flat" style.
    String iconId = AppsPanelListener.toolIconKey(toolInfo.getName(), "flat");
    setIcon(iconId);
  }
  
  private MQCToolInfo getToolInfo()
  {
    return toolInfo;
  }
  
  @Override
  public final void onInitialize()
  {
    JPanel contentPanel = (JPanel)getInnerComponent();
    contentPanel.setLayout(new JideBoxLayout(contentPanel, 1, 0));
    
    MQCToolInfo info = getToolInfo();
    JPanel panelBody = MQCUIUtil.createContentPanel();
    // A tool-specific "SETTINGS.TITLE" string takes precedence; without it, the tool's display
    // title is used.
    String pTitle = info.getString("SETTINGS.TITLE");
    if (pTitle == null) {
      pTitle = info.getDisplayInfo().getTitle();
    }
    contentPanel.add(MQCUIUtil.createTitledPane(pTitle, null, panelBody), "fix");
    
    panelBody.setLayout(new BorderLayout());
    panelBody.add(this.propertyPane, "Center");
    
    Collection paramList = info.getToolParamManager().getParameterList();
    if (paramList != null) {
      for (MQCParameterInfo param : (Collection<MQCParameterInfo>)paramList)
      {
        // With a null group, the row is added without a group. An unknown group id is only printed
        // to standard output, and the row is still added with that id.
        String groupId = param.getGroup();
        if (groupId != null)
        {
          MQCDisplayInfo groupInfo = info.getToolParamManager().getParameterGroupInfo(groupId);
          if (groupInfo != null) {
            this.propertyPane.addPropertyGroup(groupId, groupInfo.getTitle(), groupInfo.getLabel(), groupInfo.getIconID());
          } else {
            System.out.println("Invalid Group Id ["+groupId+"]");
          }
        }
        // Label keys combine the upper-cased tool name with the parameter id as it stands. For
        // example, a tool "backup" with parameter "keep" looks up "LABEL.TOOL.BACKUP.PARAM.keep".
        String label = info.getString("LABEL.TOOL."+info.getName().toUpperCase()+".PARAM."+param.getId());
        int type = param.getType();
        // Only boolean and option parameters get an editor; parameters of any other type get no
        // row.
        if (type == MQCParameterInfo.TYPE_BOOL)
        {
          JCheckBox valueEditor = new JCheckBox();
          this.propertyPane.addProperty(groupId, param.getId(), label, valueEditor, null, false);
          this.propertyPane.setPropertyValue(param.getId(), param.getValue());
        }
        else if (type == MQCParameterInfo.TYPE_OPTION)
        {
          JComboBox valueBox = new JComboBox();
          
          List<MQCDisplayInfo> optionList = param.getOptionList();
          for (MQCDisplayInfo option : optionList) {
            // Each combo entry shows the option's title and carries the option's value.
            valueBox.addItem(new MQCPropertyPaneValue(option.getTitle(), option.getValue()));
          }
          this.propertyPane.addProperty(groupId, param.getId(), label, valueBox, null);
          this.propertyPane.setPropertyValue(param.getId(), param.getValue());
        }
      }
    }
  }
  
  public final void onVisible(boolean visible)
  {
    if (visible)
    {
      // Showing the page refreshes only the boolean rows, using the boolean form of each
      // parameter's value.
      for (MQCParameterInfo param : (Collection<MQCParameterInfo>)(Collection)this.toolInfo.getToolParamManager().getParameterList())
      {
        String paramName = param.getId();
        if (param.getType() == MQCParameterInfo.TYPE_BOOL) {
          this.propertyPane.setPropertyValue(paramName, param.getValueAsBoolean());
        }
      }
    }
    else
    {
      MQCSession session = (MQCSession)getFrame().getUserObject();
      for (MQCParameterInfo param : (Collection<MQCParameterInfo>)(Collection)this.toolInfo.getToolParamManager().getParameterList())
      {
        String paramName = param.getId();
        // Values are read by parameter id, the same key the rows were added under in onInitialize.
        String value = this.propertyPane.getPropertyValue(paramName);
        if (param.getType() == MQCParameterInfo.TYPE_BOOL) {
          param.setValue(value);
        } else if (param.getType() == MQCParameterInfo.TYPE_OPTION) {
          param.setValue(value);
        }
      }
      // The session is saved once, after every parameter has been updated.
      session.save();
    }
  }
  
  /**
   * Performs the same refresh as the showing branch of onVisible.
   */
  private void loadValues2()
  {
    for (MQCParameterInfo param : (Collection<MQCParameterInfo>)(Collection)this.toolInfo.getToolParamManager().getParameterList())
    {
      String paramName = param.getId();
      if (param.getType() == MQCParameterInfo.TYPE_BOOL) {
        this.propertyPane.setPropertyValue(paramName, param.getValueAsBoolean());
      }
    }
  }
  
  /**
   * Writes the values back and saves the session, exactly as the hiding branch of onVisible does.
   */
  private void saveValues2()
  {
    MQCSession session = (MQCSession)getFrame().getUserObject();
    for (MQCParameterInfo param : (Collection<MQCParameterInfo>)(Collection)this.toolInfo.getToolParamManager().getParameterList())
    {
      String paramName = param.getId();
      String value = this.propertyPane.getPropertyValue(paramName);
      if (param.getType() == MQCParameterInfo.TYPE_BOOL) {
        param.setValue(value);
      } else if (param.getType() == MQCParameterInfo.TYPE_OPTION) {
        param.setValue(value);
      }
    }
    session.save();
  }
}
