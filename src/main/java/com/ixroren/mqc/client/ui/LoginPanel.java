/*
 * Collects a username and password and starts a login task with them. onInitialize builds a grid
 * with a label and field on each of two rows and the button beneath, wraps it in a titled pane 340
 * pixels wide, and centres it with a flow layout. On every refresh, onRefreshContent does four
 * things: it makes the button the default, prefills the username from the session, clears the
 * password, and places focus. It also shows a link for creating an account. Clicking the button
 * runs submitLogin, which lowercases the username. Only when both fields are non-empty does it
 * pass the values to a LoginTask through executeTask.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.ui.session.LoginTask;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class LoginPanel
  extends MQCPanel
{
  /**
   * These stay null until onInitialize creates them. onRefreshContent and submitLogin dereference
   * them, so those methods must run after initialization.
   */
  private JTextField usernameField = null;
  private JPasswordField passwordField = null;
  private JButton loginButton = null;
  
  public LoginPanel()
  {
    setName("login");
    setTitle(MQCUILocale.getString("TITLE.WELCOME"));
    setIcon("signin");
  }
  
  public final void onInitialize()
  {
    getFrame().getToolbarPanel().setTitle("MyQuickCloud");
    
    this.usernameField = new JTextField();
    MQCUIUtil.applyUI(this.usernameField);
    this.passwordField = new JPasswordField();
    MQCUIUtil.applyUI(this.passwordField);
    
    JPanel contentPanel = MQCUIUtil.createContentPanel();
    
    JLabel userLabel = new JLabel(MQCUILocale.getString("LABEL.LOGIN"));
    userLabel.setToolTipText(MQCUILocale.getString("TOOLTIP.LOGIN"));
    
    JLabel passwordLabel = new JLabel(MQCUILocale.getString("LABEL.PASSWORD"));
    
    this.loginButton = new JButton(MQCUILocale.getString("BUTTON.LOGIN"));
    this.loginButton.setOpaque(false);
    MQCUIUtil.applyUI(this.loginButton);
    this.loginButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent actionEvent)
      {
        LoginPanel.this.submitLogin();
      }
    });
    GridBagLayout gridBagLayout = new GridBagLayout();
    contentPanel.setLayout(gridBagLayout);
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    // The one constraints object is reused for every component. GridBagLayout.setConstraints
    // stores a copy, so changing the fields between calls does not affect components already
    // added.
    gridBagConstraints.fill = 1;
    
    gridBagConstraints.weightx = 0.0D;
    gridBagLayout.setConstraints(userLabel, gridBagConstraints);
    contentPanel.add(userLabel);
    gridBagConstraints.weightx = 1.0D;
    // A gridwidth of 0 (REMAINDER) makes the username field the last cell of the first row. The
    // password label therefore starts a new row.
    gridBagConstraints.gridwidth = 0;
    gridBagLayout.setConstraints(this.usernameField, gridBagConstraints);
    contentPanel.add(this.usernameField);
    
    gridBagConstraints.weightx = 0.0D;
    // A gridwidth of -1 (RELATIVE) makes the password label the next-to-last cell of its row, with
    // the field then filling the remainder.
    gridBagConstraints.gridwidth = -1;
    gridBagLayout.setConstraints(passwordLabel, gridBagConstraints);
    contentPanel.add(passwordLabel);
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.gridwidth = 0;
    gridBagLayout.setConstraints(this.passwordField, gridBagConstraints);
    contentPanel.add(this.passwordField);
    
    // Setting gridx to 1 places the button under the fields, in the field column. Its zero weight
    // and new fill keep it from stretching across the width.
    gridBagConstraints.gridx = 1;
    gridBagConstraints.weightx = 0.0D;
    gridBagConstraints.fill = 3;
    gridBagConstraints.anchor = 26;
    gridBagLayout.setConstraints(this.loginButton, gridBagConstraints);
    contentPanel.add(this.loginButton);
    
    JPanel paneContainer = MQCUIUtil.createTitledPane(MQCUILocale.getString("TITLE.LOGIN"), null, contentPanel);
    // Only the width is fixed. The height stays whatever the layout computed.
    paneContainer.setPreferredSize(new Dimension(340, paneContainer.getPreferredSize().height));
    
    JPanel panel = MQCUIUtil.createPaneContainer((JPanel)getInnerComponent());
    
    panel.setLayout(new FlowLayout());
    
    MQCUIUtil.addPane(panel, paneContainer, false);
  }
  
  public final void onRefreshContent()
  {
    // Reapplied on each refresh so that pressing Enter submits the login whenever this panel is
    // shown.
    MQCUIUtil.setDefaultButton(this.loginButton);
    
    MQCSession session = (MQCSession)getFrame().getUserObject();
    
    String username = session.getAccount().getUserInfo().getUsername();
    // The field is filled only when empty, so text the user already typed is kept. The session's
    // username can be null when no user is known.
    if ((username != null) && (MQCStringUtil.isEmpty(this.usernameField.getText()))) {
      this.usernameField.setText(username);
    }
    // The password is cleared on every refresh, including after a failed attempt that returns
    // here.
    this.passwordField.setText("");
    // Focus goes to the first field that needs input. A prefilled username sends it straight to
    // the password.
    if (MQCStringUtil.isEmpty(this.usernameField.getText())) {
      this.usernameField.requestFocus();
    } else {
      this.passwordField.requestFocus();
    }
    showCreateAccountLink();
  }
  
  private void showCreateAccountLink()
  {
    getHelperPanel().setLabel(null, "No account yet? Start a MyQuickCloud trial now.");
    
    MQCOpenUrlAction action = new MQCOpenUrlAction();
    action.setTitle("Create Account...");
    action.setUrl(MQCUILocale.getString("URL.REGISTER"));
    getHelperPanel().setAction(action);
  }
  
  private void submitLogin()
  {
    // Usernames are normalised to lower case, for example "Alice" becomes "alice". The result is
    // written back to the field before it is handed to the task.
    String username = this.usernameField.getText().toLowerCase();
    char[] password = this.passwordField.getPassword();
    // If either value is missing, the click does nothing and no message is shown.
    if ((!MQCStringUtil.isEmpty(username)) && (password != null) && (password.length > 0))
    {
      LoginTask task = new LoginTask();
      this.usernameField.setText(username);
      task.setUsername(this.usernameField.getText());
      task.setPassword(this.passwordField.getPassword());
      executeTask(task);
    }
  }
}
