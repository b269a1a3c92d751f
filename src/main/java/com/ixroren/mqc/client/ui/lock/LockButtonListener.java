/*
 * Handles the unlock button of a LockPanel. It hashes the typed password through the session and
 * checks it against the logged-in username. On success it hides the panel and calls schedule on
 * the panel's SessionTimer. On failure it shows a localized message and clears the password field.
 */
package com.ixroren.mqc.client.ui.lock;

import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unlock button
 */
final class LockButtonListener implements ActionListener
{

	/**
	 * It reads the panel's package-private fields directly, so it must stay in the same package as
	 * LockPanel.
	 */
	private LockPanel lockPanel = null;

	LockButtonListener(LockPanel lockPanel)
	{
		this.lockPanel = lockPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
    {
        // The password chars become a String, then bytes in the platform default charset, before
        // the session hashes them.
        String passwordHash = lockPanel.session.getPasswordHash(new String(lockPanel.passwordField.getPassword()).getBytes());
        String userName = lockPanel.session.getAccount().getUserInfo().getUsername();
        if (lockPanel.session.checkCurrentUser(userName,passwordHash))
        {
            lockPanel.setVisible(false);
			lockPanel.listener.schedule();
        }
        else
        {
            lockPanel.messageLabel.setText(MQCUILocale.getString("MSG.UNLOCK_FAILED"));
            lockPanel.passwordField.setText("");
        }
    }

}
