/*
 * Action that opens the user editor in profile mode, or shows an alert instead when the session's
 * account has expired. If no user was given, it edits the session account's own user.
 */
package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.client.ui.users.pages.EditUserPage;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;

public final class EditProfileAction extends MQCAction {

	private MQCUserInfo userInfo = null;

	public EditProfileAction(final MQCUserInfo info) {
		super();
		setTitle(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"));
		setIcon("edit-toolbar");
		userInfo = info;
	}

	private MQCUserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public final void onAction() {
		// The frame's user object is taken to be the MQCSession; any other type makes this cast
		// throw.
		MQCSession session = (MQCSession)getPanel().getFrame().getUserObject();
		// Don't allow editing of expired accounts
		if(session.getAccount().getInfo().getExpired()) {
			getPanel().showAlertDialog(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
		} else {
			MQCUserInfo user = getUserInfo();
			if(user == null) {
				user = session.getAccount().getUserInfo();
			}
			EditUserPage page = new EditUserPage();
			// The page is tied to this action's panel and given its user before it is shown.
			page.setPanel(getPanel());
			page.setUserInfo(user);
			page.enableProfileMode(true);
			page.show();
		}
	}

}
