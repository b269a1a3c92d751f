package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.ui.tasks.LoginTask;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handler for Login page login button.
 */
final class LoginActionListener implements ActionListener {

	private LoginPage loginPage;

	/**
	 * Constructor.
	 * 
	 * @param panel User Login Page
	 */
	LoginActionListener(LoginPage panel) {
		super();

		this.loginPage = panel;
	}

	// Start a login task

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Verify all input is valid
		String sText = loginPage.usernameField.getText();
		String sUsername = sText.toLowerCase();

		char[] passwordBytes = loginPage.passwordField.getPassword();

		if (MQCStringUtil.isEmpty(sUsername) || passwordBytes == null
			|| passwordBytes.length <= 0) {
			return;
		}

		// Begin transaction
		LoginTask loginTask = new LoginTask();

		// Prepare username for reuse
		loginPage.usernameField.setText(sUsername);

		// Get user info
		loginTask.setUsername(loginPage.usernameField.getText());
		loginTask.setPassword(loginPage.passwordField.getPassword());

		loginPage.runBackgroundTask(loginTask);
	}
}
