/*
 * Header button that opens the profile editor for a user, or shows an error message instead when
 * the session's license has expired.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.client.users.dialogs.EditUserDialog;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.layout.Page;

/**
 * EditProfileAction
 */
public final class EditProfileAction extends Link
{
	/**
	 * Fixed user to edit; when null, activate uses the session's current user at click time.
	 */
	private User user = null;

	private User getUser()
	{
		return this.user;
	}

	/**
	 * Constructor
	 */
	public EditProfileAction(final User user)
	{
		setText(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"));
		setIcon("edit-toolbar");
		this.user = user;
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final Page page = getPage();
		final Session session = (Session) page.getFrame().getUserData();
		final LicenseSettings license = session.getAutoConnectHelper().getLicense();
		if (license.isExpired())
		{
			page.showMessage(
					MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"),
					MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
		}
		else
		{
			// For example, AccountPanel passes null, so its button edits whoever is logged in.
			final User user = (this.user != null) ? this.user : session
					.getAutoConnectHelper().getUser();
			final EditUserDialog ad = new EditUserDialog();
			ad.setNavigator(page);
			ad.setUser(user);
			// The dialog gets this page as its navigator and is set to profile-edit mode before it
			// is shown.
			ad.startProfileEdit(true);
			ad.show();
		}
	}
}
