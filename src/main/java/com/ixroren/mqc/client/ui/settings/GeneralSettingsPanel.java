/*
 * Shows the console-locking settings: a checkbox turns locking on, and a combo box picks how long
 * the console can be idle before it locks, from 10 to 480 minutes. onInitialize builds the
 * widgets. onVisible copies values between them and the MQCSessionConfiguration of the frame's
 * session. Showing the page loads the values; hiding it writes them back, passes the idle time to
 * the frame's ActivityManager and saves the session. The time box is enabled only while the
 * checkbox is ticked.
 */
package com.ixroren.mqc.client.ui.settings;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.support.ActivityManager;
import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCSessionConfiguration;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class GeneralSettingsPanel extends MQCPanel
{
  private JCheckBox consoleLockCheckBox = null;
  private JComboBox<LockTimeOption> lockTimeBox = null;
  
  public GeneralSettingsPanel()
  {
    setName("GENRAL_SETTINGS");
    setTitle(MQCUILocale.getString("TITLE.SETTINGS.GENERAL"));
    setIcon("settings");
  }
  
  @Override
  protected final void onInitialize()
  {
    JPanel contentPanel = (JPanel)getInnerComponent();
    contentPanel.setLayout(new JideBoxLayout(contentPanel, 1, 0));
    
    JPanel panelBody = MQCUIUtil.createContentPanel();
    String pTitle = MQCUILocale.getString("TITLE.SETTINGS.GENERAL");
    contentPanel.add(MQCUIUtil.createTitledPane(pTitle, null, panelBody), "fix");
    
    panelBody.setLayout(new JideBoxLayout(panelBody, 0, 5));
    
    consoleLockCheckBox = new JCheckBox(MQCUILocale.getString("TITLE.SETTINGS.GENERAL.CONSOLE_LOCK.ALLOW"));
    consoleLockCheckBox.setOpaque(false);
    panelBody.add(consoleLockCheckBox, "fix");
    // Re-evaluates the time box whenever the checkbox changes state, including when onVisible
    // calls setSelected.
    consoleLockCheckBox.addItemListener(new ItemListener()
    {
      @Override
      public final void itemStateChanged(ItemEvent e)
      {
        GeneralSettingsPanel.this.updateLockTimeEnabled();
      }
    });
    // Six fixed choices in minutes; the combo box shows each one through LockTimeOption.toString.
    LockTimeOption[] lockTimeOptions = { new LockTimeOption(10), new LockTimeOption(30), new LockTimeOption(60), new LockTimeOption(120), new LockTimeOption(240), new LockTimeOption(480) };
    lockTimeBox = new JComboBox<>(lockTimeOptions);
    panelBody.add(lockTimeBox, "fix");
    
    // Sets the initial enabled state, because no item event fires until the checkbox first
    // changes.
    updateLockTimeEnabled();
  }
  
  private void updateLockTimeEnabled()
  {
    lockTimeBox.setEnabled(consoleLockCheckBox.isSelected());
  }
  
  public final void onVisible(boolean visible)
  {
    if (visible)
    {
      // The frame's user object must be an MQCSession.
      MQCSession session = (MQCSession)getFrame().getUserObject();
      MQCSessionConfiguration cfg = session.getConfiguration();
      consoleLockCheckBox.setSelected(cfg.isConsoleLockingEnabled());
      int consoleLockingTime = cfg.getConsoleLockingTime();
      // A new option carrying the stored minutes selects the matching list entry through
      // LockTimeOption.equals. A stored time that is not one of the six choices leaves the
      // selection as it was.
      lockTimeBox.setSelectedItem(new LockTimeOption(consoleLockingTime));
    }
    else
    {
      MQCSession session = (MQCSession)getFrame().getUserObject();
      MQCSessionConfiguration cfg = session.getConfiguration();
      cfg.setConsoleLockingEnabled(consoleLockCheckBox.isSelected());
      // The box selects its first option, 10 minutes, when it is built, so there is always an item
      // to read here.
      int consoleLockingTime = ((LockTimeOption)lockTimeBox.getSelectedItem()).getMinutes();
      cfg.setConsoleLockingTime(consoleLockingTime);
      
      ActivityManager activityManager = ((MQCClientFrame)getFrame()).getActivityManager();
      // The ActivityManager gets the chosen minutes while locking is on and 0 otherwise; the
      // configuration stores the time in both cases.
      if (cfg.isConsoleLockingEnabled()) {
        activityManager.setIdleMinutes(consoleLockingTime);
      } else {
        activityManager.setIdleMinutes(0);
      }
      session.save();
    }
  }
  
  /**
   * Reads the same values as the showing branch of onVisible.
   */
  private void loadSettings()
  {
    MQCSession session = (MQCSession)getFrame().getUserObject();
    MQCSessionConfiguration cfg = session.getConfiguration();
    consoleLockCheckBox.setSelected(cfg.isConsoleLockingEnabled());
    int consoleLockingTime = cfg.getConsoleLockingTime();
    lockTimeBox.setSelectedItem(new LockTimeOption(consoleLockingTime));
  }
  
  /**
   * Writes the same values, updates the idle time and saves the session, exactly as the hiding
   * branch of onVisible does.
   */
  private void saveSettings()
  {
    MQCSession session = (MQCSession)getFrame().getUserObject();
    MQCSessionConfiguration cfg = session.getConfiguration();
    cfg.setConsoleLockingEnabled(consoleLockCheckBox.isSelected());
    int consoleLockingTime = ((LockTimeOption)lockTimeBox.getSelectedItem()).getMinutes();
    cfg.setConsoleLockingTime(consoleLockingTime);
    
    ActivityManager activityManager = ((MQCClientFrame)getFrame()).getActivityManager();
    if (cfg.isConsoleLockingEnabled()) {
      activityManager.setIdleMinutes(consoleLockingTime);
    } else {
      activityManager.setIdleMinutes(0);
    }
    session.save();
  }
  
  final class LockTimeOption
  {
    private int minutes = 0;
    private GeneralSettingsPanel owner;
    
    public LockTimeOption(int minutes)
    {
      this.minutes = minutes;
    }
    
    public final int getMinutes()
    {
      return minutes;
    }
    
    /**
     * Splits the minutes into whole hours and leftover minutes: 120 gives "Locks after 2 hours",
     * and 30 gives "Locks after 30 minutes".
     */
    @Override
    public final String toString()
    {
      int hours = minutes/60;
      int restMinutes = minutes%60;
      String str = "Locks after ";
      if (hours>0)
        str+= hours+" hours";
      if (restMinutes>0)
        str+= restMinutes+" minutes";
      
      return str;
    }
    
    /**
     * Two options are equal when their minute counts match, which lets onVisible select an entry
     * by building a new option.
     */
    @Override
    public final boolean equals(Object o)
    {
      if ((o instanceof LockTimeOption))
      {
        LockTimeOption other = (LockTimeOption)o;
        return other.minutes == minutes;
      }
      return false;
    }
  }
}
