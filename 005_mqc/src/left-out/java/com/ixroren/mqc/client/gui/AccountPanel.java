/*
 * Shows the signed-in account's license details and user profile as two labelled forms on one
 * page. onAttach builds the rows, keyed by the string constants, and adds an edit-profile button
 * to the profile header. onRefresh then reads the Session stored as the frame's user data and
 * writes each value into the row with the same key, so it relies on onAttach having run first.
 */
package com.ixroren.mqc.client.gui;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.windows.EditProfileAction;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.layout.HeaderBar;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.UiStyles;

import javax.swing.JPanel;

/**
 * Account panel
 */
public final class AccountPanel extends Page
{
	/**
	 * Constructor
	 */
	public AccountPanel()
	{
		setTitle("MyQuickCloud");
		setSubtitle("account");
		final String title = MQCUILocale.getString("TITLE.ACCOUNT");
		setBodyText(title);
	}

	private FormPanel accountTable = new FormPanel();
	private FormPanel profileTable = new FormPanel();
	/**
	 * Row keys; KEY_NAME and KEY_FULL_NAME are both "NAME" but belong to different forms, so their
	 * rows never share a key.
	 */
	private static final String KEY_TYPE = "TYPE";
	private static final String KEY_NAME = "NAME";
	private static final String KEY_USERS = "USERS";
	private static final String KEY_APPS = "APPS";
	private static final String KEY_EXPIRED = "EXPIRED";
	private static final String KEY_USERNAME = "USERNAME";
	private static final String KEY_FULL_NAME = "NAME";
	private static final String KEY_EMAIL = "EMAIL";
	private static final String KEY_ADMIN = "ADMIN";

	/**
	 * onAttach
	 */
	@Override
	public final void onAttach()
	{
		// The body is cast to JPanel so the vertical box layout can be installed on it.
		final JPanel body = (JPanel) getBodyContent();

		final JideBoxLayout bodyLayout = new JideBoxLayout(body, JideBoxLayout.Y_AXIS, 0);
		// Leaves a gap of 5 between the stacked account and profile sections.
		bodyLayout.setGap(5);
		body.setLayout(bodyLayout);

		final FormPanel lt = this.accountTable;
		lt.addLabelRow(KEY_TYPE, MQCUILocale.getString("LABEL.ACCOUNT_TYPE"));
		lt.addLabelRow(KEY_NAME, MQCUILocale.getString("LABEL.ACCOUNT_NAME"));
		lt.addLabelRow(KEY_USERS, MQCUILocale.getString("LABEL.ACCOUNT_USER_COUNT"));
		lt.addLabelRow(KEY_APPS, MQCUILocale.getString("LABEL.ACCOUNT_APP_COUNT"));
		lt.addLabelRow(KEY_EXPIRED, MQCUILocale.getString("LABEL.ACCOUNT_EXPIRED"));
		body.add(UiStyles.createHeaderPanel("Account", null, lt), JideBoxLayout.FIX);

		final HeaderBar profileHeader = new HeaderBar();
		profileHeader.setTitle("Profile");

		final FormPanel pt = this.profileTable;
		pt.addLabelRow(KEY_USERNAME, MQCUILocale.getString("LABEL.USERNAME"));
		pt.addLabelRow(KEY_FULL_NAME, MQCUILocale.getString("LABEL.PROFILE_NAME"));
		pt.addLabelRow(KEY_EMAIL, MQCUILocale.getString("LABEL.PROFILE_EMAIL"));
		pt.addLabelRow(KEY_ADMIN, MQCUILocale.getString("LABEL.PROFILE_ADMIN"));

		final JPanel pp = UiStyles.wrapWithHeader(profileHeader, pt);
		// Passing null makes the action edit whichever user the session holds when it is clicked,
		// so the button follows the current login.
		final EditProfileAction ea = new EditProfileAction(null);
		ea.setPage(this);
		profileHeader.addButton(ea);

		body.add(pp, JideBoxLayout.FIX);
	}

	/**
	 * onRefresh
	 */
	@Override
	public final void onRefresh()
	{
		final Session session = (Session) getFrame().getUserData();
		final LicenseSettings license = session.getAutoConnectHelper().getLicense();

		// Both forms are rewritten in full on every refresh; counts become strings by
		// concatenation, e.g. 3 users shows as "3".
		this.accountTable.setValue(
				KEY_TYPE,
				license.getEntries());
		this.accountTable.setValue(
				KEY_NAME,
				license.countValid());
		this.accountTable.setValue(
				KEY_USERS,
				"" + license.getUsers());
		this.accountTable.setValue(
				KEY_APPS,
				"" + license.getApps());
		// Booleans are shown as the localized yes/no labels rather than true/false.
		this.accountTable.setValue(
				KEY_EXPIRED,
				MQCUILocale.getString(license.isExpired() ? "LABEL.YES" : "LABEL.NO"));

		final User profile = session.getAutoConnectHelper().getUser();
		this.profileTable.setValue(KEY_USERNAME, profile.getUsername());
		this.profileTable.setValue(KEY_FULL_NAME, profile.getDisplayName());
		this.profileTable.setValue(KEY_EMAIL, profile.getEmail());
		this.profileTable.setValue(KEY_ADMIN,
				MQCUILocale.getString(profile.isAdmin() ? "LABEL.YES" : "LABEL.NO"));

	}
}
