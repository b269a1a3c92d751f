package com.ixroren.mqc.client.ui.users.dialog;

import com.ixroren.mqc.client.ui.tasks.SaveUserTask;
import com.ixroren.mqc.client.util.InputValidator;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.wizard.WizardStep;
import com.ixroren.mqc.util.MQCArrayUtil;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page with the details of a user: name, email, password and admin right.
 * Without a user it creates one, else it saves the changes of the user.
 */
public final class UserDetailsPage extends WizardStep {

   private static final String USERNAME_KEY = "USERNAME";
   private static final String PASSWORD_KEY = "PASSWORD";
   private static final String CONFIRM_KEY = "CONFIRM";
   private static final String NAME_KEY = "NAME";
   private static final String EMAIL_KEY = "EMAIL";
   private static final String ADMIN_KEY = "ADMIN";

   private static final int STATE_WARNING = 1;

   private FormPanel form = null;
   private JTextField usernameField = new JTextField();
   private JLabel domainLabel = new JLabel();
   private JTextField nameField = new JTextField();
   private JTextField emailField = new JTextField();
   private JPasswordField passwordField = new JPasswordField();
   private JPasswordField confirmField = new JPasswordField();
   private JCheckBox adminBox = new JCheckBox();
   private JLabel messageLabel = new JLabel();

   private MQCUserInfo userInfo = null;
   private boolean profileMode = false;

   public final void setUserInfo(MQCUserInfo user) {
      this.userInfo = user;
   }

   /**
    * In profile mode the user edits his own details and cannot change the admin right.
    */
   public final void setProfileMode(boolean profile) {
      this.profileMode = profile;
   }

   private boolean isNewUser() {
      return userInfo == null;
   }

   private MQCSession getSession() {
      return (MQCSession) getWizard().getController().getHost().getSession();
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

   @Override
   public final void buildContent() {
      form = new FormPanel();
      if (isNewUser()) {
         form.addComponentWithTip(USERNAME_KEY, MQCUILocale.getString("LABEL.ALIAS"), usernameField, MQCUILocale.getString("TOOLTIP.VALIDATION.USERNAME"));
      } else {
         form.addField(USERNAME_KEY, MQCUILocale.getString("LABEL.ALIAS"));
      }
      form.addComponentWithTip(EMAIL_KEY, MQCUILocale.getString("LABEL.EMAIL"), emailField, MQCUILocale.getString("TOOLTIP.VALIDATION.EMAIL"));
      form.addComponentWithTip(PASSWORD_KEY, MQCUILocale.getString("LABEL.PASSWORD"), passwordField, MQCUILocale.getString("TOOLTIP.VALIDATION.PASSWORD"));
      form.addComponent(CONFIRM_KEY, MQCUILocale.getString("LABEL.CONFIRM_PASSWORD"), confirmField);
      form.addComponentWithTip(NAME_KEY, MQCUILocale.getString("LABEL.NAME"), nameField, MQCUILocale.getString("TOOLTIP.VALIDATION.NAME"));
      if (!profileMode) {
         form.addComponent(ADMIN_KEY, MQCUILocale.getString("LABEL.ADMIN"), adminBox);
      }
      addComponent(form, false);
      messageLabel.setText(" ");
      messageLabel.setOpaque(false);
      addComponent(messageLabel, true);
   }

   /**
    * Fills in the details of the user; the page always waits for 'Next'.
    */
   @Override
   public final boolean isReady() {
      adminBox.setEnabled(true);
      MQCAccountInfo account = getSession().getAccount().getInfo();
      if (account != null) {
         String domain = "";
         if (account.getEnforceDomain()) {
            domain = "." + account.getDomain();
         }
         domainLabel.setText(domain);
         if (userInfo != null) {
            boolean self = userInfo.getUsername().equals(getSession().getAccount().getUserInfo().getUsername());
            adminBox.setEnabled(!self);
            String name = stripDomain(userInfo.getUsername(), account.getEnforceDomain(), account.getDomain());
            usernameField.setText(name);
            nameField.setText(userInfo.getName());
            emailField.setText(userInfo.getEmail());
            adminBox.setSelected(userInfo.getAdmin());
            form.setValue(USERNAME_KEY, name);
         }
      }
      return false;
   }

   /**
    * Checks the details and saves the user; shows what is wrong otherwise.
    */
   @Override
   public final boolean advance() {
      boolean ok = false;
      form.resetLabels();
      MQCAccountInfo account = getSession().getAccount().getInfo();
      String msg = null;
      if (!isFormFilled()) {
         form.setLabelState(USERNAME_KEY, STATE_WARNING);
         form.setLabelState(PASSWORD_KEY, STATE_WARNING);
         form.setLabelState(CONFIRM_KEY, STATE_WARNING);
         form.setLabelState(EMAIL_KEY, STATE_WARNING);
         msg = "LABEL.NOT_COMPLETED_FIELDS";
      } else if (!isUsernameValid()) {
         form.setLabelState(USERNAME_KEY, STATE_WARNING);
         msg = "LABEL.INVALID_USERNAME";
      } else if (!isEmailValid()) {
         form.setLabelState(EMAIL_KEY, STATE_WARNING);
         msg = "LABEL.INVALID_EMAIL";
      } else if (!isPasswordValid()) {
         form.setLabelState(PASSWORD_KEY, STATE_WARNING);
         msg = "LABEL.INVALID_PASSWORD";
      } else if (!passwordsMatch()) {
         form.setLabelState(CONFIRM_KEY, STATE_WARNING);
         msg = "LABEL.PASSWORD_NOT_EQUALS";
      } else {
         String username = withDomain(usernameField.getText(), account.getEnforceDomain(), account.getDomain());
         boolean editing = userInfo != null;
         MQCUserInfo user = new MQCUserInfo();
         if (editing) {
            user.copy(userInfo);
            user.setId(userInfo.getId());
         } else {
            user.setUsername(username);
         }
         user.setType(adminBox.isSelected() ? 1 : 0);
         user.setName(nameField.getText());
         user.setEmail(emailField.getText());
         userInfo = user;
         SaveUserTask task = new SaveUserTask();
         task.setUser(user);
         task.setEditMode(editing);
         if (!user.getUsername().equalsIgnoreCase(username)) {
            task.setNewUsername(username);
         }
         char[] password = passwordField.getPassword();
         task.setPassword(MQCArrayUtil.isEmpty(password) ? null : password);
         runTask(task);
         ok = true;
      }
      if (msg != null) {
         messageLabel.setForeground(Theme.getRed());
         messageLabel.setText("<html>" + MQCUILocale.getString(msg) + "</html>");
      }
      return ok;
   }

   // Cuts the ".domain" suffix off a user name when the account enforces a domain.
   private static String stripDomain(String name, boolean enforceDomain, String domain) {
      if (enforceDomain) {
         String suffix = "." + domain;
         if (name.endsWith(suffix) && name.length() > suffix.length()) {
            name = name.substring(0, name.length() - suffix.length());
         }
      }
      return name;
   }

   private static String withDomain(String name, boolean enforceDomain, String domain) {
      if (enforceDomain) {
         name = stripDomain(name, enforceDomain, domain) + "." + domain;
      }
      return name;
   }

   private boolean isFormFilled() {
      boolean filled = false;
      if (!isBlank(usernameField.getText()) && !isBlank(nameField.getText()) && !isBlank(emailField.getText())) {
         filled = userInfo != null || (passwordField.getPassword().length > 0 && confirmField.getPassword().length > 0);
      }
      return filled;
   }

   private static boolean isBlank(String text) {
      return text == null || text.trim().length() == 0;
   }

   private boolean passwordsMatch() {
      char[] password = passwordField.getPassword();
      char[] confirm = confirmField.getPassword();
      boolean match = Arrays.equals(password, confirm);
      MQCArrayUtil.clearArray(password);
      MQCArrayUtil.clearArray(confirm);
      return match;
   }

   private boolean isUsernameValid() {
      String username = usernameField.getText();
      if (getSession().getAccount().getInfo().getEnforceDomain()) {
         return InputValidator.isValidAccountName(username);
      } else {
         return InputValidator.isValidUsername(username);
      }
   }

   private boolean isEmailValid() {
      return InputValidator.isValidEmail(emailField.getText());
   }

   private boolean isPasswordValid() {
      char[] password = passwordField.getPassword();
      String loginId = usernameField.getText() + domainLabel.getText();
      boolean ok = MQCArrayUtil.isEmpty(password) || InputValidator.isStrongPassword(new String(password), loginId);
      MQCArrayUtil.clearArray(password);
      return ok;
   }
}
