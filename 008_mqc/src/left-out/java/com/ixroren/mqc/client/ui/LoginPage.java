/*
 * Builds a sign-in form with a username field, a password field and a login button, and refills
 * that form from the session whenever its content is updated. onAttached creates the widgets and
 * lays them out, and updateContent reads those same fields, so onAttached must run first. Clicking
 * the button hands control to LoginActionListener, which reads the two package-private fields,
 * lowercases the username and starts a LoginTask in the background. updateContent also clears the
 * password, chooses which field gets focus and puts a sign-up link in the footer.
 */
package com.ixroren.mqc.client.ui;

import com.ixroren.mqc.client.ui.tasks.LoginTask;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.LinkAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Login Page.
 */
public final class LoginPage extends RefreshablePanel {
	/**
	 * Package-private so LoginActionListener can read what was typed; both fields stay null until
	 * onAttached runs.
	 */
	JTextField usernameField = null;
	JPasswordField passwordField = null;

	private JButton loginButton = null;

	/**
	 * Constructor.
	 */
	public LoginPage() {
		setName("login");

		setTitle(MQCUILocale.getString("TITLE.WELCOME"));
		setSubtitle("signin");
	}

	@Override
	public final void onAttached() {
		getHost().getHeader().setTitle("MyQuickCloud");

		usernameField = new JTextField();
		Theme.styleTextField(usernameField);

		passwordField = new JPasswordField();
		Theme.styleTextField(passwordField);

		JPanel loginPanel = Theme.createPadPanel();

		// Create login form elements
		JLabel labelUser = new JLabel(MQCUILocale.getString("LABEL.USERNAME"));
		JLabel labelPass = new JLabel(MQCUILocale.getString("LABEL.PASSWORD"));

		loginButton = new JButton(MQCUILocale.getString("BUTTON.LOGIN"));
		loginButton.setOpaque(false);
		// The listener keeps a reference to this page and reads its fields only when clicked, by
		// which time onAttached has created them.
		loginButton.addActionListener(new LoginActionListener(this));

		// Set up login form
		GridBagLayout gbl = new GridBagLayout();
		loginPanel.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbl.setConstraints(labelUser, gbc);
		loginPanel.add(labelUser);

		gbc.weightx = 1.0;
		// REMAINDER ends the row, so the username field fills the rest of the first row, and its
		// weightx of 1.0 lets it take all extra width while the labels, at weight 0, keep their
		// natural size.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(usernameField, gbc);
		loginPanel.add(usernameField);

		gbc.weightx = 0.0;
		// RELATIVE makes the password label the next-to-last cell of its row, which leaves the
		// last cell for the password field.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbl.setConstraints(labelPass, gbc);
		loginPanel.add(labelPass);

		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(passwordField, gbc);
		loginPanel.add(passwordField);

		// gridx 1 places the button in the field column under the password field; with fill
		// VERTICAL and anchor LAST_LINE_END it keeps its own width and sits at the right edge.
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.LAST_LINE_END;

		gbl.setConstraints(loginButton, gbc);
		loginPanel.add(loginButton);

		// Set up border
		JPanel panel = Theme.createTitledPanel(MQCUILocale.getString("TITLE.LOGIN"), null, loginPanel);
		// Fixes the width at 340 pixels but keeps the height the layout computed.
		panel.setPreferredSize(new Dimension(340, panel.getPreferredSize().height));

		JPanel panePanel = Theme.wrapInCollapsiblePanes((JPanel) getBackgroundPanel());
		panePanel.setLayout(new FlowLayout());
		Theme.addPanel(panePanel, panel, false);
	}

	@Override
	public final void updateContent() {
		Theme.setDefaultButton2(loginButton);

		MQCSession cSession = (MQCSession) getHost().getSession();
		String sUserName = cSession.getAccount().getUserInfo().getUsername();
		// Prefills only an empty field, so text already typed is not overwritten by the session's
		// stored username.
		if (sUserName != null && MQCStringUtil.isEmpty(usernameField.getText())) {
			usernameField.setText(sUserName);
		}

		// The password is cleared on every update, so focus then goes to the username field if it
		// is still empty, otherwise to the password field.
		passwordField.setText("");

		// Focus on the correct field
		if (MQCStringUtil.isEmpty(usernameField.getText())) {
			usernameField.requestFocus();
		} else {
			passwordField.requestFocus();
		}

		notifyHostRefresh();
	}

	/**
	 * Show the sign-up hint and link in the footer.
	 */
	private void notifyHostRefresh() {
		getFooter().setMessage(null, "No account yet? Start a MyQuickCloud trial now.");

		LinkAction cAction = new LinkAction();
		cAction.setText("Create Account...");
		cAction.parseUrl(MQCUILocale.getString("URL.REGISTER"));

		getFooter().addLink(cAction);
	}

	/**
	 * Validate input and begin transaction.
	 */
	private void isHostReady() {
		// Verify all input is valid
		String sText = usernameField.getText();
		String sUsername = sText.toLowerCase();
		char[] passwordBytes = passwordField.getPassword();

		if (MQCStringUtil.isEmpty(sUsername) || passwordBytes == null || passwordBytes.length <= 0) {
			return;
		}
		// Begin transaction
		LoginTask loginTask = new LoginTask();

		// Prepare username for reuse
		usernameField.setText(sUsername);

		// Get user info
		loginTask.setUsername(usernameField.getText());

		loginTask.setPassword(passwordField.getPassword());

		runBackgroundTask(loginTask);
	}
}
