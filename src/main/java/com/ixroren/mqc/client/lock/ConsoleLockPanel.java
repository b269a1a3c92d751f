/*
 * Builds a lock screen that asks the Session's current user to re-enter their password. The panel
 * stacks a fixed message, a form with the username as a label row plus a password field, and a bar
 * holding a status label and an Unlock button whose listener calls unlock. Each time the panel is
 * shown, the form is reset from the session's current user. A successful unlock hides the panel
 * and restarts the IdleTimer it was given; a failed one shows a message and empties the field.
 */
package com.ixroren.mqc.client.lock;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.util.IdleTimer;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.layout.UiStyles;
import com.ixroren.mqc.util.MQCArrayUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

final public class ConsoleLockPanel extends JPanel {

    /**
     * Row keys shared by the form rows built in the constructor and the username value set in
     * resetForm.
     */
    private static final String USERNAME_KEY    = "USERNAME";
    private static final String PASSWORD_KEY    = "PASSWORD";

    Session                 context;
    IdleTimer               owner;

    JPasswordField          passwordField   = new JPasswordField();
    JLabel                  messageLabel    = new JLabel();
    private JButton         unlockButton    = null;
    private FormPanel       credentialsForm = new FormPanel();

    public ConsoleLockPanel(final Session connection, final IdleTimer owner) {
        this.owner = owner;
        context = connection;
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));
        {
            final Component band;
            band = UiStyles.createTextArea(MQCUILocale.getString("MSG.CONSOLE_LOCK"));
            add(band, JideBoxLayout.FIX);
        }

        {
            final FormPanel band;
            band = credentialsForm;
            band.addLabelRow(USERNAME_KEY, MQCUILocale.getString("LABEL.USERNAME"));
            band.addComponentRow(PASSWORD_KEY, MQCUILocale.getString("LABEL.PASSWORD"), passwordField);
            add(band, JideBoxLayout.VARY);
        }

        {
            final JButton band;
            unlockButton = band = new JButton(MQCUILocale.getString("BUTTON.UNLOCK"));
            band.setOpaque(false);
            band.addActionListener(new UnlockActionListener(this));
            JPanel buttonBar = null;
            {
                final JPanel bar;
                buttonBar = bar = new JPanel();
                bar.setOpaque(false);
                bar.setLayout(new BorderLayout());
                bar.add(messageLabel, BorderLayout.WEST);
                bar.add(band, BorderLayout.EAST);
            }
            add(buttonBar, JideBoxLayout.FIX);
        }

        setPreferredSize(new Dimension(350, 150));
    }

    @Override
    public final void setVisible(final boolean visible) {

        // Showing the panel resets the form, so a password or message from an earlier lock does
        // not carry over; hiding leaves the form as is.
        super.setVisible(visible);
        if (visible) {
            resetForm();
        }
    }

    void unlock() {

        final char[] password = passwordField.getPassword();
        // The username comes from the session's current user, not from the form, so the account
        // cannot be changed on this screen.
        String username = context.getAutoConnectHelper().getCurrentUser().getUsername();
        final boolean authenticated;
        try {
            authenticated = context.authenticateChars(username, password);
        } finally {
            MQCArrayUtil.clearArray(password);
        }
        if (authenticated) {
            setVisible(false);
            owner.startTimer();
        } else {
            messageLabel.setText(MQCUILocale.getString("MSG.UNLOCK_FAILED"));
            passwordField.setText("");
        }
    }

    /**
     * Pre-fills the username, empties the password and status, focuses the password field and
     * passes the Unlock button to UiStyles.setDefaultButton2.
     */
    private void resetForm() {

        String username = context.getAutoConnectHelper().getCurrentUser().getUsername();
        credentialsForm.setValue(USERNAME_KEY, username);
        passwordField.setText("");
        messageLabel.setText("");
        passwordField.requestFocus();
        UiStyles.setDefaultButton2(unlockButton);
    }
}
