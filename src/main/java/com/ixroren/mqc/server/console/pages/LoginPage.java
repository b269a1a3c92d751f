/*
 * Builds the login form when the panel is attached and refreshes it each time its content is
 * updated. onAttached must run before updateContent, because updateContent uses the fields and
 * button it creates. updateContent reads the MQCServiceClient kept as the host's user data. When
 * connected, it fetches account info to prefill the username and chooses the focus and status
 * text. When not connected, it starts a ConnectWaitTask only on the first show. Clicking login
 * goes through LoginButtonListener, which reads the package-visible fields and runs a LoginTask.
 */
package com.ixroren.mqc.server.console.pages;

import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.pages.task.ConnectWaitTask;
import com.ixroren.mqc.server.console.pages.task.LoginTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Login panel with text fields.
 */

public final class LoginPage extends RefreshablePanel {
  /**
   * Package-visible so LoginButtonListener can read the entered text; stays null until onAttached
   * runs.
   */
  JTextField usernameField = null;
  JPasswordField passwordField = null;
  private JButton loginButton = null;
  private JTextComponent statusLabel = null;
  /**
   * Stays true until the first updateContent finishes, so the automatic connect attempt happens at
   * most once per page instance.
   */
  private boolean firstShow = true;
  /**
   * Border the username field had when built; resetField restores it.
   */
  private Border defaultBorder = null;
  private Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

  /**
   * Only sets the name and titles; child components are created later in onAttached.
   */
  public LoginPage() {
    setName("login");
    setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
    setSubtitle("cloud-flat");
  }

  @Override
  public void onAttached() {
    usernameField = new JTextField();
    passwordField = new JPasswordField();
    statusLabel = Theme.createTextArea("");
    JPanel contentPanel = Theme.createPadPanel();
    contentPanel.setOpaque(false);

    JLabel userLabel = new JLabel(MQCUILocale.getString("LABEL.USERNAME"));
    JLabel passwordLabel = new JLabel(MQCUILocale.getString("LABEL.PASSWORD"));
    loginButton = new JButton(MQCUILocale.getString("BUTTON.LOGIN"));
    loginButton.setOpaque(false);
    loginButton.addActionListener(new LoginButtonListener(this));

    GridBagLayout gbLayout = new GridBagLayout();
    contentPanel.setLayout(gbLayout);
    GridBagConstraints gbConstraints = new GridBagConstraints();
    // One constraints object is reused for every cell, and each block below overrides only the
    // values that change, so earlier settings carry over to later cells.
    gbConstraints.insets = new Insets(4, 4, 4, 4);

    gbConstraints.weightx = 1.0;
    gbConstraints.fill = GridBagConstraints.BOTH;
    // REMAINDER ends the row, so the status text spans the whole first row and stretches with
    // weightx 1.
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(statusLabel, gbConstraints);
    contentPanel.add(statusLabel);

    // RELATIVE makes the label the next-to-last cell with no extra width, so the field added after
    // it with REMAINDER closes the same row and takes the spare width.
    gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
    gbConstraints.fill = GridBagConstraints.BOTH;
    gbConstraints.weightx = 0.0;
    gbLayout.setConstraints(userLabel, gbConstraints);
    contentPanel.add(userLabel);

    gbConstraints.weightx = 1.0;
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(usernameField, gbConstraints);
    contentPanel.add(usernameField);

    gbConstraints.weightx = 0.0;
    gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
    gbLayout.setConstraints(passwordLabel, gbConstraints);
    contentPanel.add(passwordLabel);

    gbConstraints.weightx = 1.0;
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(passwordField, gbConstraints);
    contentPanel.add(passwordField);

    // gridx 1 places the button under the field column; gridwidth is still REMAINDER from the
    // password field, and LAST_LINE_END with vertical fill keeps the button at its natural width
    // on the right.
    gbConstraints.gridx = 1;
    gbConstraints.weightx = 0.0;
    gbConstraints.fill = GridBagConstraints.VERTICAL;
    gbConstraints.anchor = GridBagConstraints.LAST_LINE_END;
    gbLayout.setConstraints(loginButton, gbConstraints);
    contentPanel.add(loginButton);

    JPanel loginPanel = Theme.createTitledPanel(MQCUILocale.getString("TITLE.LOGIN"),
        "mqc-icon48.png", contentPanel);
    contentPanel.setBorder(new EmptyBorder(5, 5, 10, 5));
    // Width is fixed at 340 pixels while the height keeps the layout's preferred value.
    loginPanel.setPreferredSize(new Dimension(340, loginPanel.getPreferredSize().height));

    JPanel background = (JPanel) getBackgroundPanel();
    JPanel buttonPanel = Theme.wrapInCollapsiblePanes(background);
    buttonPanel.setLayout(new FlowLayout());
    Theme.addPanel(buttonPanel, loginPanel, false);

    defaultBorder = usernameField.getBorder();
    Theme.setDefaultButton2(loginButton);
  }

  @Override
  public void updateContent() {
    // getRootPane returns null while the panel is not in a window; in that case the default button
    // is set only through Theme.
    JPanel background = (JPanel) getBackgroundPanel();
    JRootPane rootPane = background.getRootPane();
    if (rootPane != null)
      rootPane.setDefaultButton(loginButton);
    Theme.setDefaultButton2(loginButton);

    // The password is cleared on every refresh, so an earlier entry is gone when the page is shown
    // again.
    passwordField.setText("");
    resetField(true);
    boolean loginSuccess = false;
    MQCServiceClient client = (MQCServiceClient) getHost().getUserData();
    if (client.isConnected()) {
      boolean rc = client.performGetAccountInfo();
      if (rc) {
        MQCUserInfo userInfo = client.getUserInfo();
        String username = userInfo.getUsername();
        // Falls back to the account's domain when the user info has no username; if both are null,
        // focus goes to the empty username field instead of the password.
        if (username == null)
          username = client.getAccountInfo().getDomain();
        if (username != null) {
          usernameField.setText(username);
          Theme.requestFocusLater(passwordField);
        } else {
          Theme.requestFocusLater(usernameField);
        }

        // loginSuccess becomes true only when the client is connected, account info was fetched
        // and the session is already logged in; every other path shows the host-off status.
        if (client.isSessionLoggedIn()) {
          resetField(true);
          loginSuccess = true;
        }
      } else {
        // If account info can't be fetched, the username is cleared so no stale name stays in the
        // field.
        usernameField.setText("");
        Theme.requestFocusLater(usernameField);
      }
    } else {
      // While disconnected, only the first refresh starts a ConnectWaitTask; later refreshes just
      // show the off status.
      if (firstShow) {
        ConnectWaitTask task = new ConnectWaitTask();
        runBackgroundTask(task);
      }
    }

    firstShow = false;
    if (loginSuccess) {
      statusLabel.setText(MQCUILocale.getString("MSG.LOGIN_HOST_ON"));
      getFooter().setStatus(MQCIconUtil.getIcon("status-check", 24),
          MQCUILocale.getString("MSG.HOST_SETUP_OK"));
    } else {
      statusLabel.setText(MQCUILocale.getString("MSG.LOGIN_HOST_OFF"));
      getFooter().setStatus(MQCIconUtil.getIcon("status-msg", 24),
          MQCUILocale.getString("MSG.HOST_SETUP_NOK"));
    }
  }

  private void rememberBorder() {
    defaultBorder = usernameField.getBorder();
  }

  // The username field always stays editable, whatever the argument.
  private void resetField(boolean gray) {
    usernameField.setEditable(true);
    usernameField.setOpaque(true);
    usernameField.setBorder(defaultBorder);
  }

  private void submitLogin() {
    // Same steps as LoginButtonListener.actionPerformed, run directly on this page.
    LoginTask t = new LoginTask();
    String userName = usernameField.getText();
    String password = new String(passwordField.getPassword());
    t.setUsername(userName);
    t.setPassword(password);
    runBackgroundTask(t);
  }
}
