/*
 * Handles the login button by checking the typed credentials and, when they are usable, handing a
 * LoginAction to the login page to run.
 */
package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.client.actions.LoginAction;
import com.ixroren.mqc.util.TextUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginActionListener implements ActionListener
{
	private LoginPanel owner = null;

	/*
	 * Constructor
	 */
	LoginActionListener(final LoginPanel passwordPanel)
	{
		this.owner = passwordPanel;
	}

	/*
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final String username = this.owner.usernameField.getText().toLowerCase();
		final char[] password = this.owner.passwordField.getPassword();
		// Acts only with a non-blank username and a non-empty password; otherwise the click is
		// ignored.
		if (!TextUtil.isBlank(username) && (password != null)
				&& (password.length > 0))
		{
			final LoginAction action = new LoginAction();
			// Writes the lowercased name back, e.g. "Alice" becomes "alice", so the field shows
			// what is sent.
			this.owner.usernameField.setText(username);
			action.setUsername(this.owner.usernameField.getText());
			action.setPassword(this.owner.passwordField.getPassword());
			this.owner.runTask(action);
		}
	}
}
