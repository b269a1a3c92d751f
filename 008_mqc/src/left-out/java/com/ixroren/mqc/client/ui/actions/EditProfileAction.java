package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.users.dialog.EditUserDialog;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Edit Profile Action.
 */
public final class EditProfileAction extends CardAction {
	/**
	 * User Info.
	 */
	private MQCUserInfo userInfo = null;

	/**
	 * Constructor.
	 * 
	 * @param user User Info
	 */
	public EditProfileAction(MQCUserInfo user) {
		super();

		setLabel(Messages.getString("TITLE.EDIT_USER_PROFILE"));
		setIcon("edit-toolbar");

		userInfo = user;
	}

	/**
	 * Get user info.
	 * 
	 * @return User Info
	 */
	private MQCUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void execute() {
		MQCSession session = (MQCSession) getMenu().getHost().getSession();

		// Check account status.
		if (session.getAccount().getInfo().getExpired()) {
			getMenu().showWarning(
				Messages.getString("TITLE.EDIT_USER_PROFILE"),
				Messages.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
			return;
		}

		// Get user, falling back to the session's user
		MQCUserInfo user = getUserInfo();

		if (user == null) {
			user = session.getAccount().getUserInfo();
		}

		// Show edit dialog in profile mode.
		EditUserDialog dialog = new EditUserDialog();
		dialog.setMenu(getMenu());
		dialog.setUserInfo(user);
		dialog.setProfileMode(true);
		dialog.open();
	}

}
