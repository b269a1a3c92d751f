/*
 * Login page: onAttach builds a username/password form with a login button, and onRefresh prefills
 * and resets it on each refresh. The button's LoginActionListener reads the two package-visible
 * fields and runs a LoginAction through this page. The fields are only created in onAttach, so it
 * has to run before onRefresh.
 */
package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.client.actions.LoginAction;
import com.ixroren.mqc.client.windows.SupportAction;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.UiStyles;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.TextUtil;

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
 * Login panel
 */
public final class LoginPanel extends Page
{
	/**
	 * Package-visible so LoginActionListener can read and rewrite them; created in onAttach, not
	 * in the constructor.
	 */
	JTextField usernameField = null;
	JPasswordField passwordField = null;
	private JButton loginButton = null;

	/**
	 * Constructor
	 */
	public LoginPanel()
	{
		setTitle("MyQuickCloud");
		setSubtitle("cloud");
		final String title = MQCUILocale.getString("TITLE.WELCOME");
		setBodyText(title);
	}

	@Override
	public final void onAttach()
	{
		// The support link is added only when the alpha flag is enabled.
		if (MQCSystemUtil.getAlphaEnabled())
		{
			addLink(new SupportAction());
		}
		this.usernameField = new JTextField();
		this.passwordField = new JPasswordField();

		final JPanel lp = UiStyles.createPaddedPanel();
		final JLabel userLabel = new JLabel(MQCUILocale.getString("LABEL.USERNAME"));
		final JLabel passwordLabel = new JLabel(MQCUILocale.getString("LABEL.PASSWORD"));
		this.loginButton = new JButton(MQCUILocale.getString("BUTTON.LOGIN"));
		this.loginButton.setOpaque(false);
		this.loginButton.addActionListener(new LoginActionListener(this));

		final GridBagLayout gridBagLayout = new GridBagLayout();
		lp.setLayout(gridBagLayout);
		final GridBagConstraints gbc = new GridBagConstraints();
		// Every cell gets a 4-pixel margin and fills its cell both ways unless changed below.
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.fill = GridBagConstraints.BOTH;

		// Labels get weight 0 and fields weight 1, so extra width goes to the fields; REMAINDER
		// ends each row after its field.
		gbc.weightx = 0.0;
		gridBagLayout.setConstraints(userLabel, gbc);
		lp.add(userLabel);
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(this.usernameField, gbc);
		lp.add(this.usernameField);

		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gridBagLayout.setConstraints(passwordLabel, gbc);
		lp.add(passwordLabel);
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(this.passwordField, gbc);
		lp.add(this.passwordField);

		// gridx 1 puts the button in the field column; filling only vertically and anchoring at
		// the line end keeps it at its own width on the right.
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.LAST_LINE_END;
		gridBagLayout.setConstraints(this.loginButton, gbc);
		lp.add(this.loginButton);

		final JPanel hp = UiStyles.createHeaderPanel(MQCUILocale.getString("TITLE.LOGIN"), "mqc-icon-32.png", lp);
		// Fixes the header panel's preferred width at 340 while keeping the height the layout asks
		// for.
		hp.setPreferredSize(new Dimension(340, hp.getPreferredSize().height));

		final JPanel body = (JPanel) getBodyContent();
		final JPanel pp = UiStyles.createCollapsiblePanes(body);
		pp.setLayout(new FlowLayout());
		UiStyles.addPanel(pp, hp, false);
	}

	/*
	 * onRefresh
	 */
	@Override
	public final void onRefresh()
	{
		UiStyles.setDefaultButton2(this.loginButton);
		final Session session = (Session) getFrame().getUserData();

		final String name = session.getAutoConnectHelper().getUser().getUsername();
		// A saved username fills the field only if it is blank, so typed text survives a refresh;
		// the password is always cleared.
		if (name != null && TextUtil.isBlank(this.usernameField.getText()))
		{
			this.usernameField.setText(name);
		}
		this.passwordField.setText("");
		// Focus goes to the first field that still needs input.
		if (TextUtil.isBlank(this.usernameField.getText()))
		{
			this.usernameField.requestFocus();
		}
		else
		{
			this.passwordField.requestFocus();
		}
	}

	/*
	 * login
	 */
	private void login()
	{
		final String username = this.usernameField.getText().toLowerCase();
		final char[] password = this.passwordField.getPassword();
		if (!TextUtil.isBlank(username) && (password != null)
				&& (password.length > 0))
		{
			final LoginAction action = new LoginAction();
			this.usernameField.setText(username);
			action.setUsername(this.usernameField.getText());
			action.setPassword(this.passwordField.getPassword());
			runTask(action);
		}
	}
}
