/*
 * Shows the session's account summary and the current user's profile in two labelled forms,
 * refreshed as one panel. onAttached builds the layout: an Account section, and a Profile section
 * with a toolbar and an "Edit..." button. The toolbar and the button both run the same
 * EditProfileAction, which has this panel set as its provider. updateContent reads the MQCSession
 * from the host's user data and writes values into both forms, under the keys registered in
 * onAttached.
 */
package com.ixroren.mqc.client.ui;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.actions.EditProfileAction;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.panel.Toolbar;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class AccountPanel extends RefreshablePanel {

	/**
	 * These are fields so that updateContent can write into the forms onAttached filled. Both
	 * forms have a field keyed NAME, which does not clash because they are separate FormPanel
	 * objects.
	 */
	private FormPanel accountTable = new FormPanel();
	private FormPanel profileTable = new FormPanel();

	private static final String TYPE_KEY = "TYPE";
	private static final String ACCOUNT_NAME_KEY = "NAME";
	private static final String USERS_KEY = "USERS";
	private static final String APPS_KEY = "APPS";
	private static final String EXPIRED_KEY = "EXPIRED";
	private static final String USERNAME_KEY = "USERNAME";
	private static final String PROFILE_NAME_KEY = "NAME";
	private static final String EMAIL_KEY = "EMAIL";
	private static final String ADMIN_KEY = "ADMIN";

	public AccountPanel() {
		setTitle3("Manage");
		setSubtitle("account");
		setName("Account");
	}

	@Override
	public final void onAttached() {
		JPanel bgPanel = (JPanel) getBackgroundPanel();

		// Vertical box with 5-pixel gaps between sections, and each section is added as FIX.
		JideBoxLayout layout = new JideBoxLayout(bgPanel, JideBoxLayout.Y_AXIS, 0);
		layout.setGap(5);
		bgPanel.setLayout(layout);

		FormPanel form1 = accountTable;
		form1.addField("NAME", Messages.getString("LABEL.ACCOUNT_NAME"));
		form1.addField("USERS", Messages.getString("LABEL.ACCOUNT_USER_COUNT"));
		form1.addField("APPS", Messages.getString("LABEL.ACCOUNT_APP_COUNT"));
		form1.addField("EXPIRED", Messages.getString("LABEL.ACCOUNT_EXPIRED"));

		bgPanel.add(Theme.createTitledPanel("Account", null, form1), JideBoxLayout.FIX);

		Toolbar toolbar = new Toolbar();
		toolbar.setTitleText("Profile");

		JPanel pp = new JPanel();
		pp.setOpaque(false);
		pp.setLayout(new BorderLayout());

		FormPanel form2 = profileTable;
		form2.addField("USERNAME", Messages.getString("LABEL.USERNAME"));
		form2.addField("NAME", Messages.getString("LABEL.PROFILE_NAME"));
		form2.addField("EMAIL", Messages.getString("LABEL.PROFILE_EMAIL"));
		form2.addField("ADMIN", Messages.getString("LABEL.PROFILE_ADMIN"));

		pp.add(form2, BorderLayout.CENTER);
		// One action instance serves both the button and the toolbar, so both run the same edit.
		final CardAction editAction = new EditProfileAction(null);
		JButton btn = new JButton();
		btn.setOpaque(false);
		btn.setText("Edit...");
		btn.addActionListener(new EditButtonListener(this, editAction));
		JPanel p2 = new JPanel();
		p2.setOpaque(false);
		p2.setLayout(new BorderLayout());
		p2.add(btn, BorderLayout.WEST);
		pp.add(p2, BorderLayout.SOUTH);
		JPanel p2tmp = Theme.wrapInTitledPanel(toolbar, pp);

		editAction.setProvider(this);
		toolbar.addAction(editAction);
		bgPanel.add(p2tmp, JideBoxLayout.FIX);
	}

	@Override
	public final void updateContent() {
		// update summary

		MQCSession session = (MQCSession) getHost().getUserData();
		MQCAccountInfo summary = session.getAccount().getInfo();

		// These keys must match the ones added in onAttached. Counts become text, so 12 apps shows
		// as "12".
		accountTable.setValue("NAME", summary.getName());
		accountTable.setValue("USERS", String.valueOf(summary.getUserCount()));
		accountTable.setValue("APPS", String.valueOf(summary.getAppCount()));
		// Booleans are shown as the localized LABEL.YES or LABEL.NO text, not as true or false.
		accountTable.setValue("EXPIRED", (summary.getExpired() ? Messages.getString("LABEL.YES") : Messages
				.getString("LABEL.NO")));

		// update profile
		MQCUserInfo userInfo = session.getAccount().getUserInfo();

		profileTable.setValue("USERNAME", userInfo.getUsername());
		profileTable.setValue("NAME", userInfo.getName());
		profileTable.setValue("EMAIL", userInfo.getEmail());
		profileTable.setValue("ADMIN", (userInfo.getAdmin() ? Messages.getString("LABEL.YES") : Messages
				.getString("LABEL.NO")));
	}

}
