/*
 * Shows a lock form for the signed-in user and unlocks only when the typed password matches the
 * session's current user. Each time the panel is shown, setVisible refills the login row with the
 * account email and clears the password and status text. The unlock button calls attemptUnlock,
 * which hashes the password through the session and asks the session to check it. Success hides
 * the panel and resets the timer on the ActivityManager; failure shows a message and clears the
 * field.
 */
package com.ixroren.mqc.client.ui.lock;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.support.ActivityManager;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class ConsoleLockPanel extends JPanel
{
   /**
    * Keys shared by the constructor, which adds the rows, and resetForm, which sets the login
    * row's value by key.
    */
   private static final String USERNAME_KEY = "USERNAME";
   private static final String PASSWORD_KEY = "PASSWORD";

   private MQCSession           session;
   private ActivityManager      unlockListener;
   private JPasswordField       passwordField    = new JPasswordField();
   private JLabel               statusLabel      = new JLabel();
   private JButton              unlockButton     = null;
   private MQCPropertyPane      propertyPane     = new MQCPropertyPane();

   public ConsoleLockPanel(MQCSession session, ActivityManager unlockListener)
   {
      this.unlockListener = unlockListener;
      this.session = session;
      // Vertical box: the message and the button row keep a fixed height (FIX), while the property
      // pane takes any spare space (VARY).
      this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));

      this.add(MQCUIUtil.createMultilineLabel(MQCUILocale.getString("MSG.CONSOLE_LOCK")), JideBoxLayout.FIX);

      MQCPropertyPane pane = propertyPane;

      pane.addProperty(USERNAME_KEY, MQCUILocale.getString("LABEL.LOGIN"));
      pane.addProperty(PASSWORD_KEY, MQCUILocale.getString("LABEL.PASSWORD"), passwordField);

      this.add(pane, JideBoxLayout.VARY);
      
      JButton button = new JButton(MQCUILocale.getString("BUTTON.UNLOCK"));
      this.unlockButton = button;
      
      
      button.setOpaque(false);
      button.addActionListener(new ActionListener()
      {
         public final void actionPerformed(ActionEvent event)
         {
            attemptUnlock();
         }
      });

      JPanel buttonPanel = new JPanel();
      buttonPanel.setOpaque(false);

      buttonPanel.setLayout(new BorderLayout());
      buttonPanel.add(statusLabel, BorderLayout.WEST);
      buttonPanel.add(button, BorderLayout.EAST);

      this.add(buttonPanel, JideBoxLayout.FIX);

      this.setPreferredSize(new Dimension(350, 150));
   }

   public final void setVisible(boolean isVisible)
   {
      super.setVisible(isVisible);

      if (isVisible)
         resetForm();
   }

   private void attemptUnlock()
   {
      // getBytes() without a charset encodes with the platform default, so the hash depends on
      // that default.
      String password = new String(this.passwordField.getPassword());

      // Generate a hash to compare against the hash from our connection.

      String passwordHash = session.getPasswordHash(password.getBytes());

      // Check the current user's password.

      String userName = session.getAccount().getUserInfo().getEmail();

      // The check uses the session account email, not the value shown in the login row, so only
      // the current user can unlock.
      if (session.checkCurrentUser(userName, passwordHash))
      {
         this.setVisible(false);

         // Reset the activity timer on the unlock listener.

         this.unlockListener.resetTimer();
      }
      else
      {
         // Alert the user that they entered an invalid password.

         this.statusLabel.setText(MQCUILocale.getString("MSG.UNLOCK_FAILED"));
         // Clearing the field lets the user retype at once while the failure message stays
         // visible.
         this.passwordField.setText("");
      }
   }

   private void resetForm()
   {
      String email = session.getAccount().getUserInfo().getEmail();
      propertyPane.setPropertyValue(USERNAME_KEY, email);
      passwordField.setText("");
      statusLabel.setText("");
      // Runs after super.setVisible(true), so focus is requested for a field that is already
      // showing.
      passwordField.requestFocus();

      MQCUIUtil.setDefaultButton(unlockButton);
   }

}
