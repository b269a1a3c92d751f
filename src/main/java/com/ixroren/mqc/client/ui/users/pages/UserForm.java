/*
 * A Swing form panel that collects a user's alias, email, password, confirmation, display name and
 * admin flag, either to create a new user (no userInfo) or to edit an existing one. populate
 * builds the property pane and must run first, because isDataReady and isAvailable use that pane.
 * isDataReady fills the fields from the session account and the current userInfo. isAvailable
 * validates the input in a fixed order, builds a user record and submits it as a SaveUserTask.
 * When the account enforces a domain, a ".domain" suffix is added to or removed from user names.
 */
package com.ixroren.mqc.client.ui.users.pages;

import com.ixroren.mqc.client.ui.session.SaveUserTask;
import com.ixroren.mqc.client.util.InputValidator;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCArrayUtil;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class UserForm extends HostPanel {

  /**
   * Keys for the property pane rows; highlightProperty and setPropertyValue find rows by these
   * strings.
   */
  private static final String USERNAME_KEY = "USERNAME";
  private static final String PASSWORD_KEY = "PASSWORD";
  private static final String CONFIRM_KEY = "CONFIRM";
  private static final String NAME_KEY = "NAME";
  private static final String EMAIL_KEY = "EMAIL";
  private static final String ADMIN_KEY = "ADMIN";

  private JTextField formUsername;
  /**
   * Holds ".domain" or empty text, set in isDataReady; isPasswordValid appends it to the alias to
   * form the login id.
   */
  private JLabel formDomain;
  private JTextField formName;
  private JTextField formEmail;
  private JPasswordField formPassword;
  private JPasswordField formConfirm;
  private JCheckBox formAdmin;
  private MQCPropertyPane propertyPane;
  private JLabel message;

  /**
   * A null value means a new user. It picks the title and description, and whether a password is
   * required. A successful isAvailable replaces it.
   */
  private MQCUserInfo userInfo;
  /**
   * In profile mode populate leaves out the admin row, and the profile title and description win
   * over the new/edit choice.
   */
  private boolean profileMode;

  public UserForm() {
    formUsername = new JTextField();
    formDomain = new JLabel();
    formName = new JTextField();
    formEmail = new JTextField();
    formPassword = new JPasswordField();
    formConfirm = new JPasswordField();
    formAdmin = new JCheckBox();
    message = new JLabel();
    userInfo = null;
    profileMode = false;
  }

  public final void setUserInfo(MQCUserInfo object) {
    userInfo = object;
  }

  public final MQCUserInfo getUserInfo() {
    return userInfo;
  }

  @Override
  public final String getTitle2() {
    if (profileMode) {
      return MQCUILocale.getString("TITLE.EDIT_USER_PROFILE");
    } else if (isNewUser()) {
      return MQCUILocale.getString("TITLE.CREATE_USER");
    } else {
      return MQCUILocale.getString("TITLE.EDIT_USER");
    }
  }

  @Override
  public final String getDescription() {
    if (profileMode) {
      return MQCUILocale.getString("TEXT.EDIT_USER_PROFILE");
    } else if (isNewUser()) {
      return MQCUILocale.getString("TEXT.CREATE_USER");
    } else {
      return MQCUILocale.getString("TEXT.EDIT_USER");
    }
  }

  private boolean isNewUser() {
    return userInfo == null;
  }

  public final void setProfileMode(boolean v) {
    this.profileMode = v;
  }

  private boolean isProfileMode() {
    return profileMode;
  }

  @Override
  public final void populate() {
    JTextField text = new JTextField();
    text.setVisible(true);
    propertyPane = new MQCPropertyPane();
    // New users get an editable alias field; existing users get a read-only label that isDataReady
    // fills through setPropertyValue.
    if (isNewUser()) {
      propertyPane.addProperty(USERNAME_KEY, MQCUILocale.getString("LABEL.ALIAS"), formUsername, MQCUILocale.getString("TOOLTIP.VALIDATION.USERNAME"));
    } else {
      propertyPane.addProperty(USERNAME_KEY, MQCUILocale.getString("LABEL.ALIAS"), new JLabel(""), null);
    }
    propertyPane.addProperty(EMAIL_KEY, MQCUILocale.getString("LABEL.EMAIL"), formEmail, MQCUILocale.getString("TOOLTIP.VALIDATION.EMAIL"));
    propertyPane.addProperty(PASSWORD_KEY, MQCUILocale.getString("LABEL.PASSWORD"), formPassword, MQCUILocale.getString("TOOLTIP.VALIDATION.PASSWORD"));
    propertyPane.addProperty(CONFIRM_KEY, MQCUILocale.getString("LABEL.CONFIRM_PASSWORD"), formConfirm);
    propertyPane.addProperty(NAME_KEY, MQCUILocale.getString("LABEL.NAME"), formName, MQCUILocale.getString("TOOLTIP.VALIDATION.NAME"));
    // The admin row is skipped in profile mode, but formAdmin is still read in isAvailable and
    // keeps the value isDataReady loaded.
    if (!profileMode) {
      propertyPane.addProperty(ADMIN_KEY, MQCUILocale.getString("LABEL.ADMIN"), formAdmin);
    }
    addComponent(propertyPane, false);
    // A single space rather than empty text keeps the label at one line's height before any error
    // is shown.
    message.setText(" ");
    message.setOpaque(false);
    addComponent(message, true);
  }

  @Override
  public final boolean isDataReady() {
    MQCUserInfo info = userInfo;
    // Re-enabled on each call, then turned off below when the loaded user is the logged-in user,
    // so admins cannot change their own admin flag.
    formAdmin.setEnabled(true);
    MQCAccountInfo acct;
    // With no account info, no field is filled and formDomain keeps its old text.
    if ((acct = getSession().getAccount().getInfo()) != null) {
      String domain = "";
      if (acct.getEnforceDomain()) {
        // For example, with domain "corp" enforced, this gives ".corp".
        domain = (new StringBuilder()).append(".").append(acct.getDomain()).toString();
      }
      formDomain.setText(domain);
      if (info != null) {
        boolean self = info.getUsername().equals(getSession().getAccount().getUserInfo().getUsername());
        formAdmin.setEnabled(!self);
        // For example, "bob.corp" with domain "corp" enforced becomes "bob" in the editable field.
        String name = stripDomain(info.getUsername(), acct.getEnforceDomain(), acct.getDomain());
        formUsername.setText(name);
        formName.setText(info.getName());
        formEmail.setText(info.getEmail());
        formAdmin.setSelected(info.getAdmin());
        // Here info is userInfo, so this branch always runs; it fills the read-only alias label
        // added in populate.
        if (!isNewUser()) {
          propertyPane.setPropertyValue(USERNAME_KEY, name);
        }
      }
    }
    return false;
  }

  @Override
  public final boolean isAvailable() {
    boolean ok = false;
    // Clears old highlights so that only the current failure is marked.
    propertyPane.clearHighlights();
    MQCAccountInfo acct = getSession().getAccount().getInfo();
    String msg = null;
    // The checks run in this order, and the first one to fail picks the highlighted row and
    // message; later checks are skipped.
    if (isFormFilled()) {
      if (isUsernameValid()) {
        if (isEmailValid()) {
          if (isPasswordValid()) {
            if (passwordsMatch()) {
              // For example, "bob" with domain "corp" gives "bob.corp", and "bob.corp" also gives
              // "bob.corp".
              String username = withDomain(formUsername.getText(), acct.getEnforceDomain(), acct.getDomain());
              MQCUserInfo user = null;
              // Editing works on a copy of the loaded user with its id kept, so userInfo is not
              // changed until the checks pass.
              if (userInfo != null) {
                user = new MQCUserInfo();
                user.copy(userInfo);
                user.setId(userInfo.getId());
              }
              boolean editing = user != null;
              // Only a new user takes the typed name directly; an existing record keeps its stored
              // username, and a rename goes through setUsername below.
              if (!editing) {
                user = new MQCUserInfo();
                user.setUsername(username);
              }
              // Type 1 marks an admin and 0 a regular user.
              user.setType(formAdmin.isSelected() ? 1 : 0);
              user.setName(formName.getText());
              user.setEmail(formEmail.getText());
              // Replaced before the task runs, so later calls treat the form as editing, and
              // CreateUserPage reads the username from here.
              userInfo = user;
              SaveUserTask task = new SaveUserTask();
              task.setUser(user);
              // The rename is set only when the names differ other than by case; for example,
              // stored "bob.corp" and typed "Bob" give "Bob.corp", which counts as no rename.
              if (!user.getUsername().equalsIgnoreCase(username))
                task.setUsername(username);
              task.setEditing(editing);
              char pwd[];
              // An empty password field is passed to the task as null.
              if (MQCArrayUtil.isEmpty(pwd = formPassword.getPassword()))
                pwd = null;
              task.setPassword(pwd);
              runTask(task);
              ok = true;
            } else {
              propertyPane.highlightProperty(CONFIRM_KEY, 1);
              msg = "LABEL.PASSWORD_NOT_EQUALS";
            }
          } else {
            propertyPane.highlightProperty(PASSWORD_KEY, 1);
            msg = "LABEL.INVALID_PASSWORD";
          }
        } else {
          propertyPane.highlightProperty(EMAIL_KEY, 1);
          msg = "LABEL.INVALID_EMAIL";
        }
      } else {
        propertyPane.highlightProperty(USERNAME_KEY, 1);
        msg = "LABEL.INVALID_USERNAME";
      }
    } else {
      // An incomplete form highlights every required row except the name row, even though the name
      // is also checked.
      propertyPane.highlightProperty(USERNAME_KEY, 1);
      propertyPane.highlightProperty(PASSWORD_KEY, 1);
      propertyPane.highlightProperty(CONFIRM_KEY, 1);
      propertyPane.highlightProperty(EMAIL_KEY, 1);
      msg = "LABEL.NOT_COMPLETED_FIELDS";
    }
    if (msg != null) {
      message.setForeground(MQCUIUtil.getErrorColor());
      // The "<html>" prefix makes the JLabel render the message as HTML.
      message.setText((new StringBuilder()).append("<html>").append(MQCUILocale.getString(msg)).append("<html>").toString());
    }
    return ok;
  }

  // Cuts the ".domain" suffix off a user name when the account enforces a domain.
  private static String stripDomain(String str, boolean enforceDomain, String domain) {
    // The length test keeps a name that is only the suffix; for example, ".corp" stays ".corp"
    // rather than becoming empty.
    if (enforceDomain) {
      String suffix = "." + domain;
      if (str.endsWith(suffix) && str.length() > suffix.length())
        str = str.substring(0, str.length() - suffix.length());
    }
    return str;
  }

  /**
   * Stripping first stops the suffix from doubling; for example, "bob.corp" does not become
   * "bob.corp.corp".
   */
  private String withDomain(String str, boolean enforceDomain, String domain) {
    if (enforceDomain) {
      str = stripDomain(str, enforceDomain, domain);
      str = (new StringBuilder()).append(str).append(".").append(domain).toString();
    }
    return str;
  }

  private MQCSession getSession() {
    // The frame's user object must be an MQCSession, or the cast throws ClassCastException.
    return (MQCSession)getController().getContainer().getFrame().getUserObject();
  }

  /**
   * Runs the same validation and submit steps as isAvailable.
   */
  private boolean save() {
    boolean ok = false;
    propertyPane.clearHighlights();
    MQCAccountInfo acct = getSession().getAccount().getInfo();
    String msg = null;
    if (isFormFilled()) {
      if (isUsernameValid()) {
        if (isEmailValid()) {
          if (isPasswordValid()) {
            if (passwordsMatch()) {
              String username = withDomain(formUsername.getText(), acct.getEnforceDomain(), acct.getDomain());
              MQCUserInfo user = null;
              if (userInfo != null) {
                user = new MQCUserInfo();
                user.copy(userInfo);
                user.setId(userInfo.getId());
              }
              boolean editing = user != null;
              if (!editing) {
                user = new MQCUserInfo();
                user.setUsername(username);
              }
              user.setType(formAdmin.isSelected() ? 1 : 0);
              user.setName(formName.getText());
              user.setEmail(formEmail.getText());
              userInfo = user;
              SaveUserTask task = new SaveUserTask();
              task.setUser(user);
              if (!user.getUsername().equalsIgnoreCase(username))
                task.setUsername(username);
              task.setEditing(editing);
              char pwd[];
              if (MQCArrayUtil.isEmpty(pwd = formPassword.getPassword()))
                pwd = null;
              task.setPassword(pwd);
              runTask(task);
              ok = true;
            } else {
              propertyPane.highlightProperty(CONFIRM_KEY, 1);
              msg = "LABEL.PASSWORD_NOT_EQUALS";
            }
          } else {
            propertyPane.highlightProperty(PASSWORD_KEY, 1);
            msg = "LABEL.INVALID_PASSWORD";
          }
        } else {
          propertyPane.highlightProperty(EMAIL_KEY, 1);
          msg = "LABEL.INVALID_EMAIL";
        }
      } else {
        propertyPane.highlightProperty(USERNAME_KEY, 1);
        msg = "LABEL.INVALID_USERNAME";
      }
    } else {
      propertyPane.highlightProperty(USERNAME_KEY, 1);
      propertyPane.highlightProperty(PASSWORD_KEY, 1);
      propertyPane.highlightProperty(CONFIRM_KEY, 1);
      propertyPane.highlightProperty(EMAIL_KEY, 1);
      msg = "LABEL.NOT_COMPLETED_FIELDS";
    }
    if (msg != null) {
      message.setForeground(MQCUIUtil.getErrorColor());
      message.setText((new StringBuilder()).append("<html>").append(MQCUILocale.getString(msg)).append("<html>").toString());
    }
    return ok;
  }

  /**
   * The alias, name and email must be non-blank; both password fields are required only for a new
   * user.
   */
  private boolean isFormFilled() {
    boolean ok = false;
    if (!isBlank(formUsername.getText()) && !isBlank(formName.getText()) && !isBlank(formEmail.getText()))
      ok = userInfo != null || formPassword.getPassword().length > 0 && formConfirm.getPassword().length > 0;
    return ok;
  }

  private static boolean isBlank(String name) {
    // Whitespace-only text counts as blank.
    return name == null || name.trim().length() == 0;
  }

  /**
   * getPassword returns a fresh array on each call, so both copies are passed to clearArray after
   * the compare.
   */
  private boolean passwordsMatch() {
    char pwd1[] = formPassword.getPassword();
    char pwd2[] = formConfirm.getPassword();
    boolean match = true;
    if (pwd1 != null && pwd2 != null && pwd1.length == pwd2.length) {
      for (int i = 0; i < pwd1.length; i++)
        if (pwd1[i] != pwd2[i]) {
          match = false;
          break;
        }

    } else
    if (pwd1 != null || pwd2 != null)
      match = false;
    MQCArrayUtil.clearArray(pwd1);
    MQCArrayUtil.clearArray(pwd2);
    return match;
  }

  private boolean isUsernameValid() {
    String username = formUsername.getText();
    MQCAccountInfo acct;
    // A null account info here throws NullPointerException. An enforced domain applies the
    // account-name rule; otherwise the plain username rule applies.
    if ((acct = getSession().getAccount().getInfo()).getEnforceDomain()) {
      return InputValidator.isValidAccountName(username);
    } else {
      return InputValidator.isValidUsername(username);
    }
  }

  private boolean isEmailValid() {
    return InputValidator.isValidEmail(formEmail.getText());
  }

  /**
   * An empty password passes, which lets an edit keep the old password. Otherwise strength is
   * checked against the login id: for example, "bob" plus ".corp" gives "bob.corp".
   */
  private boolean isPasswordValid() {
    char pwd[] = formPassword.getPassword();
    String username = formUsername.getText();
    String domain = formDomain.getText();
    String loginId = (new StringBuilder()).append(username).append(domain).toString();
    boolean ok = !MQCArrayUtil.isEmpty(pwd) ? InputValidator.isStrongPassword(new String(pwd), loginId) : true;
    MQCArrayUtil.clearArray(pwd);
    return ok;
  }
}
