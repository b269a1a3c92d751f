/*
 * Builds the first-launch welcome screen: a heading, setup text and two 200x30 buttons stacked in
 * a centred column. onInitialize builds the screen and keeps the web-setup button in a field,
 * which onRefreshContent later makes the default button. Both buttons unlock the console on the
 * owning MQCClientFrame and refresh the session panels. The web-setup button also hides the frame
 * first.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.ui.session.SessionPanelUpdater;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCButtonUI;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FirstLaunchPanel
  extends MQCPanel
{
  /**
   * Set only in onInitialize, so it stays null until that method has run.
   */
  private JButton setupWebButton = null;
  
  public FirstLaunchPanel()
  {
    setName("first_launch");
    setTitle(MQCUILocale.getString("TITLE.WELCOME"));
    setIcon("signin");
  }
  
  public final void onInitialize()
  {
    getFrame().getToolbarPanel().setTitle("MyQuickCloud");
    
    JPanel panel = MQCUIUtil.createContentPanel();
    
    JLabel heading = new JLabel(MQCUILocale.getString("LABEL.SETUP"));
    Font headingFont = MQCUIUtil.getTitleFont();
    // Style 0 is Font.PLAIN; only the title font's family is reused, at 18 points here and 14 for
    // the body text.
    Font headingFont4 = new Font(headingFont.getName(), 0, 18);
    
    heading.setForeground(MQCUIUtil.getBaseDarkColor());
    heading.setFont(headingFont4);
    
    JLabel infoText = new JLabel(MQCUILocale.getString("TEXT.SETUP"));
    Font lightFont4 = new Font(headingFont.getName(), 0, 14);
    
    infoText.setForeground(MQCUIUtil.getBaseDarkColor());
    infoText.setFont(lightFont4);
    
    JButton setupWebBtn = new JButton(MQCUILocale.getString("BUTTON.WEBSETUP"));
    
    setupWebBtn.setUI(new MQCButtonUI(MQCUIUtil.getGreenColor(), MQCUIUtil.getGreenLightColor(), MQCUIUtil.getBaseColor(), MQCUIUtil.getButtonFont(), Color.white));
    
    // Setting the minimum, preferred and maximum sizes all to 200x30 stops BoxLayout stretching
    // the button to the column width.
    setupWebBtn.setMinimumSize(new Dimension(200, 30));
    setupWebBtn.setPreferredSize(new Dimension(200, 30));
    setupWebBtn.setMaximumSize(new Dimension(200, 30));
    this.setupWebButton = setupWebBtn;
    
    JButton setupApplBtn = MQCUIUtil.createButton(MQCUILocale.getString("BUTTON.APPSETUP"));
    
    setupApplBtn.setMinimumSize(new Dimension(200, 30));
    setupApplBtn.setPreferredSize(new Dimension(200, 30));
    setupApplBtn.setMaximumSize(new Dimension(200, 30));
    
    setupWebBtn.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        // The frame is hidden before the console is unlocked and the panels are refreshed. The
        // cast on the next line throws ClassCastException if the frame is not an MQCClientFrame.
        FirstLaunchPanel.this.getFrame().setVisible(false);
        ((MQCClientFrame)FirstLaunchPanel.this.getFrame()).setConsoleLocked(false);
        SessionPanelUpdater.updatePanels(FirstLaunchPanel.this.getFrame());
      }
    });
    setupApplBtn.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        ((MQCClientFrame)FirstLaunchPanel.this.getFrame()).setConsoleLocked(false);
        SessionPanelUpdater.updatePanels(FirstLaunchPanel.this.getFrame());
      }
    });
    // Axis 1 is BoxLayout.Y_AXIS, so the children stack vertically. Alignment 0.5 centres each
    // one, with rigid gaps of 20, 20 and 10 pixels.
    panel.setLayout(new BoxLayout(panel, 1));
    
    heading.setAlignmentX(0.5F);
    panel.add(heading);
    panel.add(Box.createRigidArea(new Dimension(0, 20)));
    
    infoText.setAlignmentX(0.5F);
    panel.add(infoText);
    panel.add(Box.createRigidArea(new Dimension(0, 20)));
    
    setupWebBtn.setAlignmentX(0.5F);
    panel.add(setupWebBtn);
    panel.add(Box.createRigidArea(new Dimension(0, 10)));
    
    setupApplBtn.setAlignmentX(0.5F);
    panel.add(setupApplBtn);
    
    JPanel paneContainer = MQCUIUtil.createPaneContainer((JPanel)getInnerComponent());
    
    paneContainer.setLayout(new FlowLayout());
    
    MQCUIUtil.addPane(paneContainer, panel, false);
  }
  
  public final void onRefreshContent()
  {
    // Makes the web-setup button the default button. If this runs before onInitialize, the field
    // is still null.
    MQCUIUtil.setDefaultButton(this.setupWebButton);
  }
}
