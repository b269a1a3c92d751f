package com.ixroren.mqc.client.users.dialogs;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.actions.EditUserAction;
import com.ixroren.mqc.client.util.InputValidator;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;
import com.ixroren.mqc.util.MQCArrayUtil;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Wizard step used to set a user's properties.
 */
public final class UserForm extends WizardStep {
  private static final String USERNAME_KEY = "USERNAME";
  private JTextField usernameField = new JTextField();
  private JLabel usernameLabel = new JLabel();
  private JTextField nameField = new JTextField();
  private JTextField emailField = new JTextField();
  private JPasswordField passwordField = new JPasswordField();
  private JPasswordField confirmPasswordField = new JPasswordField();
  private JCheckBox adminCheckBox = new JCheckBox();
  private FormPanel formPanel;
  private JLabel messageLabel = new JLabel();
  private User user = null;
  private boolean profileOnly = false;

  /**
   * Sets the user to maintain. If the user is null, it is assumed that the
   * edit operation is an add operation.
   */
  public final void setUser(User user) {
    this.user = user;
  }

  /**
   * Returns the user being maintained, or null if no user has been set or
   * saved yet.
   */
  public final User getUser() {
    return user;
  }

  /**
   * Returns the title of this step.
   *
   * @return this step's title.
   */
  @Override
  public final String getStepTitle() {
    if (isProfileOnly()) {
      return MQCUILocale.getString("TITLE.EDIT_USER_PROFILE");
    } else if (isNewUser()) {
      return MQCUILocale.getString("TITLE.CREATE_USER");
    } else {
      return MQCUILocale.getString("TITLE.EDIT_USER");
    }
  }

  /**
   * Returns the descriptive body text.
   *
   * @return body text
   */
  @Override
  public final String getHeaderText() {
    if (isProfileOnly()) {
      return MQCUILocale.getString("TEXT.EDIT_USER_PROFILE");
    } else if (isNewUser()) {
      return MQCUILocale.getString("TEXT.CREATE_USER");
    } else {
      return MQCUILocale.getString("TEXT.EDIT_USER");
    }
  }

  /**
   * Returns true if the form is to edit a new user.
   *
   * @return true if editing a new user
   */
  private boolean isNewUser() {
    if (user == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets the form behavior. The profile only forces the dialog so that only
   * the profile information can be updated.
   *
   * @param profileOnly true if displaying only user information
   */
  public final void setProfileOnly(boolean profileOnly) {
    this.profileOnly = profileOnly;
  }

  /**
   * Returns true if the form is configured to show only profile fields.
   *
   * @return true if only profile fields should be shown
   */
  private boolean isProfileOnly() {
    return this.profileOnly;
  }

  /**
   * Builds the form fields.
   */
  @Override
  public final void onShow() {
    setOpaque(false);
    setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 5));

    JTextField field = new JTextField();
    field.setVisible(true);

    formPanel = new FormPanel();

    JPanel panel;

    if (profileOnly) {
      formPanel.addRow(USERNAME_KEY, MQCUILocale.getString("LABEL.USERNAME"), new JLabel(""), null);
    } else {
      panel = new JPanel();
      panel.setOpaque(false);
      BorderLayout layout = new BorderLayout();
      panel.setLayout(layout);
      panel.add(usernameField, BorderLayout.WEST);
      panel.add(usernameLabel, BorderLayout.CENTER);
      usernameLabel.setOpaque(false);
      usernameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      usernameField.setColumns(20);

      formPanel.addRow(USERNAME_KEY, MQCUILocale.getString("LABEL.USERNAME"), panel, MQCUILocale.getString("TOOLTIP.VALIDATION.USERNAME"));
    }

    formPanel.addRow("2", MQCUILocale.getString("LABEL.PASSWORD"), passwordField, MQCUILocale.getString("TOOLTIP.VALIDATION.PASSWORD"));
    formPanel.addComponentRow("3", MQCUILocale.getString("LABEL.CONFIRM_PASSWORD"), confirmPasswordField);

    formPanel.addRow("4", MQCUILocale.getString("LABEL.NAME"), nameField, MQCUILocale.getString("TOOLTIP.VALIDATION.NAME"));
    formPanel.addRow("5", MQCUILocale.getString("LABEL.EMAIL"), emailField, MQCUILocale.getString("TOOLTIP.VALIDATION.EMAIL"));

    if (!profileOnly) {
      formPanel.addComponentRow("6", MQCUILocale.getString("LABEL.ADMIN"), adminCheckBox);
    }

    add(formPanel, JideBoxLayout.FIX);

    messageLabel.setText(" ");
    messageLabel.setOpaque(false);
    add(messageLabel, JideBoxLayout.VARY);
  }

  /**
   * Fills the fields from the license settings and the user being maintained.
   */
  @Override
  public final void onEnter() {
    User user = this.user;
    adminCheckBox.setEnabled(true);

    LicenseSettings settings;
    settings = getSession().getAutoConnectHelper().getLicenseSettings();
    if (settings != null) {
      String suffix = "";

      if (settings.isEnforceDomain()) {
        suffix = new StringBuilder().append(".").append(settings.deactivateAll()).toString();
      }

      usernameLabel.setText(suffix);

      if (user != null) {
        // the current user cannot change their own admin flag
        boolean isCurrentUser = user.getUsername().equals(getSession().getAutoConnectHelper().getCurrentUser().getUsername());
        adminCheckBox.setEnabled(!isCurrentUser);

        String username;
        username = stripSuffix(user.getUsername(), settings.isEnforceDomain(), settings.deactivateAll());

        usernameField.setText(username);
        nameField.setText(user.getDisplayName());
        emailField.setText(user.getEmail());
        adminCheckBox.setSelected(user.isAdmin());

        if (profileOnly) {
          formPanel.setValue(USERNAME_KEY, user.getUsername());
        }
      }
    }
  }

  /**
   * Validates the entries and, when they are valid, hands an action that
   * saves the user to the wizard.
   *
   * @return true if the update operation should continue
   */
  @Override
  public final boolean isComplete() {
    UserForm form = this;

    boolean valid = false;
    LicenseSettings setting;
    setting = form.getSession().getAutoConnectHelper().getLicenseSettings();
    String errorKey = null;

    if (form.hasRequiredFields()) {
      String username = null;

      if (form.isUsernameValid()) {
        if (form.isEmailValid()) {
          if (form.isPasswordValid()) {
            String orig;
            if (form.passwordsMatch()) {
              orig = form.usernameField.getText();
              boolean enforceDomain = setting != null && setting.isEnforceDomain();
              String suffix = enforceDomain ? setting.deactivateAll() : null;
              if (enforceDomain) {
                String base = stripSuffix(orig, enforceDomain, suffix);
                username = base + "." + suffix;
              } else {
                username = orig;
              }

              User updatedUser = null;

              // an existing user is copied, otherwise a new user is created
              // for the entered username
              if (form.user != null) {
                updatedUser = new User();
                updatedUser.copyFrom(form.user);
                updatedUser.setId(form.user.getId());
              }

              boolean exists = (updatedUser != null);
              if (!exists) {
                updatedUser = new User();
                updatedUser.setUsername(username);
              }

              updatedUser.setType(form.adminCheckBox.isSelected() ? 1 : 0);
              updatedUser.setDisplayName(form.nameField.getText());
              updatedUser.setEmail(form.emailField.getText());
              form.user = updatedUser;

              /*
               * Bundle the changes up in an action which saves the user.
               */
              EditUserAction action = new EditUserAction();
              action.setUser(updatedUser);
              if (!updatedUser.getUsername().equalsIgnoreCase(username)) {
                action.setNewUsername(username);
              }
              action.setEditMode(exists);
              char[] chars = form.passwordField.getPassword();
              if (MQCArrayUtil.isEmpty(chars)) {
                chars = null;
              }
              action.setPassword(chars);
              form.runValidation(action);
              valid = true;
            } else {
              errorKey = "LABEL.PASSWORD_NOT_EQUALS";
            }
          } else {
            errorKey = "LABEL.INVALID_PASSWORD";
          }
        } else {
          errorKey = "LABEL.INVALID_EMAIL";
        }
      } else {
        errorKey = "LABEL.INVALID_USERNAME";
      }
    } else {
      errorKey = "LABEL.NOT_COMPLETED_FIELDS";
    }
    if (errorKey != null) {
      form.messageLabel.setText(new StringBuilder().append("<html>").append(MQCUILocale.getString(errorKey)).append("<html>").toString());
    }
    return valid;
  }

  /**
   * Returns the user name without any domain suffix.
   * @param username
   * @param enforceDomain
   * @param domain
   * @return 
   */
  private static String stripSuffix(String username, boolean enforceDomain, String domain) {
    if (enforceDomain) {
      String tail = "." + domain;
      if (username.endsWith(tail)) {
        username = username.substring(0, username.length() - tail.length());
      }
    }

    return username;
  }

  /**
   * Returns the correctly qualified username based on the setting for
   * enforcing domain qualification.
   * @param username
   * @param enforceDomain
   * @param domain
   * @return 
   */
  private String qualifyUsername(String username, boolean enforceDomain, String domain) {
    String temp;
    temp = username;

    if (enforceDomain) {
      temp = stripSuffix(username, enforceDomain, domain);
      temp = temp + "." + domain;
    }

    return temp;
  }

  /**
   * Returns the currently active session.
   *
   * @return current active session.
   */
  private Session getSession() {
    return (Session) getWizard().getNavigator().getFrame().getSession();
  }

  /**
   * Saves the user settings.
   *
   * @return true if user saves correctly
   */
  private boolean saveUser() {
    boolean valid = false;
    LicenseSettings setting;
    setting = getSession().getAutoConnectHelper().getLicenseSettings();
    String errorKey = null;
    String username = null;

    if (hasRequiredFields()) {
      if (isUsernameValid()) {
        if (isEmailValid()) {
          if (isPasswordValid()) {
            if (passwordsMatch()) {
              username = usernameField.getText();
              boolean enforceDomain = setting.isEnforceDomain();
              String domain = setting.deactivateAll();
              if (enforceDomain) {
                String base = stripSuffix(username, enforceDomain, domain);
                username = base + "." + domain;
              }

              User activeUser = null;

              // an existing user is copied, otherwise a new user is created
              // for the entered username
              if (user != null) {
                activeUser = new User();
                activeUser.copyFrom(user);
                activeUser.setId(user.getId());
              }

              boolean exists = false;

              if (activeUser == null) {
                activeUser = new User();
                activeUser.setUsername(username);
              } else {
                exists = true;
              }

              activeUser.setType(adminCheckBox.isSelected() ? 1 : 0);
              activeUser.setDisplayName(nameField.getText());
              activeUser.setEmail(emailField.getText());

              user = activeUser;

              /*
               * Bundle the changes up in an action which saves the user.
               */
              EditUserAction action;
              action = new EditUserAction();
              action.setUser(activeUser);

              if (!activeUser.getUsername().equalsIgnoreCase(username)) {
                action.setNewUsername(username);
              }

              action.setEditMode(exists);

              char[] chars = passwordField.getPassword();
              if (MQCArrayUtil.isEmpty(chars)) {
                chars = null;
              }
              action.setPassword(chars);
              runValidation(action);
              valid = true;
            } else {
              errorKey = "LABEL.PASSWORD_NOT_EQUALS";
            }
          } else {
            errorKey = "LABEL.INVALID_PASSWORD";
          }
        } else {
          errorKey = "LABEL.INVALID_EMAIL";
        }
      } else {
        errorKey = "LABEL.INVALID_USERNAME";
      }
    } else {
      errorKey = "LABEL.NOT_COMPLETED_FIELDS";
    }

    if (errorKey != null) {
      messageLabel.setText("<html>"+MQCUILocale.getString(errorKey)+"<html>");
    }

    return valid;
  }

  /**
   * Returns true if all the fields required to be filled in are done so. The 
   * user username, name and email are required but for new users, a password 
   * must be entered as well.
   * 
   * @return true if all required fields have entries
   */
  private boolean hasRequiredFields() {
    boolean result = false;

    if (!isBlank(usernameField.getText())) {
      if (!isBlank(nameField.getText())) {
        if (!isBlank(emailField.getText())) {
          if (user != null) {
            result = true;
          } else {
            result = (passwordField.getPassword().length > 0 && confirmPasswordField.getPassword().length > 0); 
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns true if the value is a blank or null.
   *
   * @param value verifies if the input is set
   * @return true if value is empty
   */
  private static boolean isBlank(String value) {
    if (value == null || value.trim().length() == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true if the password and confirmation password are the same. 
   *
   * @return true if the password and confirmation password are entered
   * with the same value
   */
  private boolean passwordsMatch() {
    char[] chars1 = passwordField.getPassword();
    char[] chars2 = confirmPasswordField.getPassword();
    boolean matches = true;

    if (chars1 == null || chars2 == null || (chars1.length != chars2.length)) {
      if (chars1 != null || chars2 != null) {
        matches = false;
      }
    } else {
      for (int i = 0; i < chars1.length; i++) {
        if (chars1[i] != chars2[i]) {
          matches = false;
          break;
        }
      }
    }

    MQCArrayUtil.clearArray(chars1);
    chars1 = null;
    MQCArrayUtil.clearArray(chars2);
    chars2 = null;

    return matches;
  }

  /**
   * Returns true if the username entered in the text field is valid. 
   *
   * @return true if username is valid
   */
  private boolean isUsernameValid() {
    String username = usernameField.getText();
    LicenseSettings settings;
    settings = getSession().getAutoConnectHelper().getLicenseSettings();

    if (settings != null && settings.isEnforceDomain()) {
      return InputValidator.isValidAccountName(username);
    } else {
      return InputValidator.isValidUsername(username);
    }
  }

  /**
   * Returns true if the email entered in the text field is valid. 
   *
   * @return true if email is valid
   */
  private boolean isEmailValid() {
    String email = emailField.getText();
    return InputValidator.isValidEmail(email);
  }

  /**
   * Returns true if the password entered in the text field is valid. 
   *
   * @return true if password is valid
   */
  private boolean isPasswordValid() {
    char[] chars = passwordField.getPassword();
    String username = usernameField.getText();
    boolean result;

    if (!MQCArrayUtil.isEmpty(chars)) {
      result = InputValidator.isStrongPassword(new String(chars), username);
    } else {
      result = true;
    }

    MQCArrayUtil.clearArray(chars);
    chars = null;

    return result; 
  }
}
