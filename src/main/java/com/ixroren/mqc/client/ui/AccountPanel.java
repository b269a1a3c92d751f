/*
 * Shows the signed-in account's details and the user's own profile as two stacked, titled panes of
 * labelled values, with a way to edit the profile. onInitialize registers every property key once
 * with its localized label and lays out the panes. onRefreshContent then fills in values by those
 * same keys, reading them from the session kept as the frame's user object. It therefore depends
 * on onInitialize having run first. The two property panes are fields so that both methods work on
 * the same instances.
 */
package com.ixroren.mqc.client.ui;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.actions.EditProfileAction;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCToolbarPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class AccountPanel
  extends MQCPanel
{
  /**
   * Holds the account rows (name, user count, app count, expired flag). profileProperties holds
   * the user rows. Both are addressed by the key constants below.
   */
  private MQCPropertyPane accountProperties = new MQCPropertyPane();
  private MQCPropertyPane profileProperties = new MQCPropertyPane();
  private static final String TYPE_KEY = "TYPE";
  private static final String ACCOUNT_NAME_KEY = "NAME";
  private static final String USERS_KEY = "USERS";
  private static final String APPS_KEY = "APPS";
  private static final String EXPIRED_KEY = "EXPIRED";
  private static final String USERNAME_KEY = "USERNAME";
  /**
   * Has the same value as ACCOUNT_NAME_KEY. This causes no clash, because each key is only ever
   * used against its own property pane.
   */
  private static final String PROFILE_NAME_KEY = "NAME";
  private static final String EMAIL_KEY = "EMAIL";
  private static final String ADMIN_KEY = "ADMIN";
  
  public AccountPanel()
  {
    setTitle("Manage");
    setIcon("account");
    setName("Account");
  }
  
  public final void onInitialize()
  {
    JPanel content = (JPanel)getInnerComponent();
    JideBoxLayout layout = new JideBoxLayout(content, 1, 0);
    
    // Puts a 5 pixel gap between the account pane and the profile pane.
    layout.setGap(5);
    content.setLayout(layout);
    
    MQCPropertyPane panel = this.accountProperties;
    panel.addProperty(ACCOUNT_NAME_KEY, MQCUILocale.getString("LABEL.ACCOUNT_NAME"));
    panel.addProperty(USERS_KEY, MQCUILocale.getString("LABEL.ACCOUNT_USER_COUNT"));
    panel.addProperty(APPS_KEY, MQCUILocale.getString("LABEL.ACCOUNT_APP_COUNT"));
    // The literal must stay equal to EXPIRED_KEY and to the key used in onRefreshContent, or the
    // value lands on a row that was never added.
    panel.addProperty("EXPIRED", MQCUILocale.getString("LABEL.ACCOUNT_EXPIRED"));
    
    JPanel accountPane = MQCUIUtil.createTitledPane("Account", null, panel);
    
    content.add(accountPane, "fix");
    
    MQCToolbarPanel profileTb = new MQCToolbarPanel();
    profileTb.setTitle("Profile");
    
    JPanel profileContent = new JPanel();
    
    profileContent.setOpaque(false);
    profileContent.setLayout(new BorderLayout());
    
    panel = this.profileProperties;
    panel.addProperty(PROFILE_NAME_KEY, MQCUILocale.getString("LABEL.PROFILE_NAME"));
    panel.addProperty(EMAIL_KEY, MQCUILocale.getString("LABEL.PROFILE_EMAIL"));
    panel.addProperty(ADMIN_KEY, MQCUILocale.getString("LABEL.PROFILE_ADMIN"));
    profileContent.add(panel, "Center");
    
    // A single action instance serves both the Edit button below and the toolbar button added
    // later. Clicking either one runs the same onAction.
    final MQCAction action = new EditProfileAction(null);
    
    final JButton editButton = new JButton();
    editButton.setOpaque(false);
    editButton.setText("Edit...");
    editButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent event)
      {
        action.onAction();
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(editButton, "West");
    
    profileContent.add(buttonPanel, "South");
    
    JPanel profilePane = MQCUIUtil.createTitledPane(profileTb, profileContent);
    
    // The panel is attached before the action is placed on the toolbar, so every trigger of the
    // action sees this panel.
    action.setPanel(this);
    profileTb.addButton(action);
    
    content.add(profilePane, "fix");
  }
  
  public final void onRefreshContent()
  {
    // The session is the one MQCClientFrame.onInitialize stores as the frame's user object.
    MQCSession session = (MQCSession)getFrame().getUserObject();
    MQCAccountInfo accountInfo = session.getAccount().getInfo();
    this.accountProperties.setPropertyValue(ACCOUNT_NAME_KEY, accountInfo.getName());
    // Counts are shown as text through string concatenation, so a user count of 3 displays as "3".
    this.accountProperties.setPropertyValue(USERS_KEY, "" + accountInfo.getUserCount());
    this.accountProperties.setPropertyValue(APPS_KEY, "" + accountInfo.getAppCount());
    // The boolean becomes a localized yes/no label rather than raw true/false.
    this.accountProperties.setPropertyValue("EXPIRED", MQCUILocale.getString(accountInfo.getExpired() ? "LABEL.YES" : "LABEL.NO"));
    
    MQCUserInfo userInfo = session.getAccount().getUserInfo();
    this.profileProperties.setPropertyValue(PROFILE_NAME_KEY, userInfo.getName());
    this.profileProperties.setPropertyValue(EMAIL_KEY, userInfo.getEmail());
    this.profileProperties.setPropertyValue(ADMIN_KEY, MQCUILocale.getString(userInfo.getAdmin() ? "LABEL.YES" : "LABEL.NO"));
  }
}
