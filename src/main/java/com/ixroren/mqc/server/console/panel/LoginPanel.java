/*
 * Presents a username and password form in a titled pane and sets the login status each time the
 * content is refreshed. Each refresh clears the password and asks the frame's MQCServiceClient for
 * account info. It then pre-fills the username and moves focus, and sets the message and helper
 * status label by whether the session is logged in. When the client is not connected, a
 * ConnectTask starts only on the first refresh. onInitialize must run before any refresh, because
 * the fields and the saved border are created there.
 */
package com.ixroren.mqc.server.console.panel;

import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.panel.task.ConnectTask;
import com.ixroren.mqc.server.console.panel.task.LoginTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public final class LoginPanel extends MQCPanel {
	private JTextField usernameField = null;
	private JPasswordField passwordField = null;
	private JButton loginButton = null;
	private JTextComponent messageLabel = null;
	/**
	 * Cleared at the end of every refresh, whatever branch ran, so even a first refresh that finds
	 * the client already connected uses it up.
	 */
	private boolean firstRefresh = true;
	/**
	 * The username field's original border, captured in onInitialize and put back by resetField.
	 */
	private Border fieldBorder = null;
	private Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

	public LoginPanel() {
		setName("login");
		setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
		setIcon("cloud-flat");
	}

	public final void onInitialize() {
		this.usernameField = new JTextField();
		this.passwordField = new JPasswordField();
		this.messageLabel = MQCUIUtil.createMultilineLabel("");

		JPanel dataPanel = MQCUIUtil.createContentPanel();
		dataPanel.setOpaque(false);

		JLabel usernameLabel = new JLabel(MQCUILocale.getString("LABEL.USERNAME"));
		JLabel passwordLabel = new JLabel(MQCUILocale.getString("LABEL.PASSWORD"));

		this.loginButton = new JButton(MQCUILocale.getString("BUTTON.LOGIN"));
		loginButton.setOpaque(false);
		loginButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				submitLogin();
			}
		});

		GridBagLayout gridbag = new GridBagLayout();
		dataPanel.setLayout(gridbag);

		GridBagConstraints c = new GridBagConstraints();
		// A single constraints object is reused, so each setting carries over to later components
		// until changed, and the order of the assignments below matters.
		c.insets = new Insets(4, 4, 4, 4);

		// The message spans the whole row (REMAINDER) and takes the extra horizontal space.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(messageLabel, c);
		dataPanel.add(messageLabel);

		// RELATIVE makes each label the next-to-last cell, so the REMAINDER field that follows
		// ends the row. Labels get weight 0 so the fields take the spare width.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		gridbag.setConstraints(usernameLabel, c);
		dataPanel.add(usernameLabel);

		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(usernameField, c);
		dataPanel.add(usernameField);

		c.weightx = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		gridbag.setConstraints(passwordLabel, c);
		dataPanel.add(passwordLabel);

		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(passwordField, c);
		dataPanel.add(passwordField);

		// gridx 1 puts the button in the field column. gridwidth is still REMAINDER from the
		// password row, and the VERTICAL fill with a LAST_LINE_END anchor right-aligns the button
		// instead of stretching it across.
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.anchor = GridBagConstraints.LAST_LINE_END;
		gridbag.setConstraints(loginButton, c);
		dataPanel.add(loginButton);

		JPanel loginPane = MQCUIUtil.createTitledPane(MQCUILocale.getString("TITLE.LOGIN"),
				"mqc-icon48.png", dataPanel);
		dataPanel.setBorder(new EmptyBorder(5, 5, 10, 5));

		// The width is pinned at 340 while the height keeps the computed preferred value, which
		// already includes the padding added just above.
		loginPane.setPreferredSize(new Dimension(340, loginPane.getPreferredSize().height));

		JPanel container = MQCUIUtil.createPaneContainer((JPanel)getInnerComponent());
		container.setLayout(new FlowLayout());
		MQCUIUtil.addPane(container, loginPane, false);

		// Must come after usernameField is created and before any resetField call, or resetField
		// would set a null border.
		rememberBorder();
		MQCUIUtil.setDefaultButton(loginButton);
	}

	public final void onRefreshContent() {
		boolean isLoggedIn = false;

		// The root pane is null while the panel is not in a window, so the default button is set
		// directly only when a root pane exists.
		JRootPane root = ((JPanel)getInnerComponent()).getRootPane();
		if (root != null)
			root.setDefaultButton(loginButton);
		MQCUIUtil.setDefaultButton(loginButton);

		passwordField.setText("");
		resetField(true);

		MQCServiceClient sclient = (MQCServiceClient)(getFrame().getUserObject());
		if (sclient.isConnected()) {
			// On success the field gets the user name, or the account domain if the name is null;
			// for example, domain corp fills corp and focuses the password. If both are null,
			// focus goes to the empty username field. On failure the field is cleared and focused.
			if (sclient.performGetAccountInfo()) {
				MQCUserInfo userInfo = sclient.getUserInfo();
				String userName = userInfo.getUsername();
				if (userName == null)
					userName = sclient.getAccountInfo().getDomain();
				if (userName != null) {
					usernameField.setText(userName);
					MQCUIUtil.requestFocus(passwordField);
				}
				else {
					MQCUIUtil.requestFocus(usernameField);
				}

				// isLoggedIn stays false when the client is not connected or fetching the account
				// info fails, and it selects the message and status below.
				isLoggedIn = sclient.isSessionLoggedIn();
				if (isLoggedIn) {
					resetField(true);
				}
			}
			else {
				usernameField.setText("");
				MQCUIUtil.requestFocus(usernameField);
			}
		}
		else {
			// Only try to connect on the first refresh
			if (firstRefresh) {
				executeTask(new ConnectTask());
			}
		}

		firstRefresh = false;

		if (isLoggedIn) {
			messageLabel.setText(MQCUILocale.getString("MSG.LOGIN_HOST_ON"));
			getHelperPanel().setLabel(MQCIconUtil.getIcon("status-check", 24),
					MQCUILocale.getString("MSG.HOST_SETUP_OK"));
		}
		else {
			messageLabel.setText(MQCUILocale.getString("MSG.LOGIN_HOST_OFF"));
			getHelperPanel().setLabel(MQCIconUtil.getIcon("status-msg", 24),
					MQCUILocale.getString("MSG.HOST_SETUP_NOK"));
		}
	}

	private void rememberBorder() {
		fieldBorder = usernameField.getBorder();
	}

	/**
	 * Makes the username field editable and opaque again and restores the border saved by
	 * rememberBorder.
	 */
	private void resetField(boolean gray) {
		usernameField.setEditable(true);
		usernameField.setOpaque(true);
		usernameField.setBorder(fieldBorder);
	}

	/**
	 * The username is passed exactly as typed and the password char array is copied into a String.
	 * Neither is checked for being empty before the task runs.
	 */
	private void submitLogin() {
		LoginTask loginTask = new LoginTask();
		String username = usernameField.getText();
		String password = new String(passwordField.getPassword());
		loginTask.setUsername(username);
		loginTask.setPassword(password);
		executeTask(loginTask);
	}
}
