/*
 * Builds a lock screen with a localized lock message, a form holding a username field and a
 * password field, and a row with a status label and an unlock button. Every time the panel is
 * shown, the username is refilled from the session, and the password and message are cleared. The
 * session, timer, password field and message label are package-private so that LockButtonListener,
 * attached to the button, can check the password. The listener then either hides the panel and
 * calls schedule on the timer, or reports the failure.
 */
package com.ixroren.mqc.client.ui.lock;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.util.SessionTimer;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class LockPanel extends JPanel
{

    // --------------------------------------------------------------------
    private static final String USERNAME_KEY    = "USERNAME";
    /**
     * These keys name the form rows, and resetForm writes the current username through
     * USERNAME_KEY.
     */
    private static final String PASSWORD_KEY    = "PASSWORD";

    MQCSession          session = null;
    SessionTimer        listener = null;
    JPasswordField      passwordField = new JPasswordField();
    JLabel              messageLabel = new JLabel();
    private JButton     unlockButton = null;
    private FormPanel   fieldPanel = new FormPanel();


    // --------------------------------------------------------------------
    public LockPanel(MQCSession session, SessionTimer listener)
    {
		this.listener = listener;
        this.session = session;
        // Rows stack vertically: rows added with FIX keep their size, while the form, added with
        // VARY, takes the remaining height.
        setLayout(new JideBoxLayout(this,JideBoxLayout.Y_AXIS,0));
        add(Theme.createTextArea(MQCUILocale.getString("MSG.CONSOLE_LOCK")),JideBoxLayout.FIX);

        fieldPanel.addField(USERNAME_KEY,MQCUILocale.getString("LABEL.USERNAME"));
        fieldPanel.addComponent(PASSWORD_KEY,MQCUILocale.getString("LABEL.PASSWORD"),passwordField);
		add(fieldPanel,JideBoxLayout.VARY);

        unlockButton = new JButton(MQCUILocale.getString("BUTTON.UNLOCK"));
        unlockButton.setOpaque(false);
        // The listener gets this panel so it can reach the session, the fields and the timer.
        unlockButton.addActionListener(new LockButtonListener(this));
        
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
		// The failure message sits on the left and the unlock button on the right.
		panel.add(messageLabel,BorderLayout.WEST);
        panel.add(unlockButton,BorderLayout.EAST);
		add(panel,JideBoxLayout.FIX);

		setPreferredSize(new Dimension(350,150));
	}

    // --------------------------------------------------------------------
    @Override
	public final void setVisible(boolean flag)
	{
		super.setVisible(flag);
		// Only showing resets the form, and hiding leaves the fields as they are.
		if (flag) resetForm();		
	}

    // --------------------------------------------------------------------
	private void resetForm()
	{
		String userName = session.getAccount().getUserInfo().getUsername();
		fieldPanel.setValue(USERNAME_KEY,userName);
        passwordField.setText("");
        messageLabel.setText("");
        // Focus goes to the password field so the user can type at once.
        passwordField.requestFocus();
		Theme.setDefaultButton2(unlockButton);
	}

    // --------------------------------------------------------------------
    private void unlock()
    {
        // This repeats the check in LockButtonListener: it hashes the typed password through the
        // session and compares it against the current username.
        String passwordHash = session.getPasswordHash(new String(passwordField.getPassword()).getBytes());
        String userName = session.getAccount().getUserInfo().getUsername();
        if (session.checkCurrentUser(userName,passwordHash))
        {
            setVisible(false);
			listener.schedule();
        }
        else
        {
            messageLabel.setText(MQCUILocale.getString("MSG.UNLOCK_FAILED"));
            passwordField.setText("");
        }
    }


}
