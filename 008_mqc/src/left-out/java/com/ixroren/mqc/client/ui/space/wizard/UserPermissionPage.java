/*
 * Wizard step that lets the user pick which accounts may use a space. When asked whether it is
 * ready, it fills a checklist from the session's user list, pre-checking names already in the
 * space's authorized set. Advance then writes the checked names back into that set.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.CheckListPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UserPermissionPage extends SpaceWizardPage
{
	private CheckListPanel userList;
	{
		userList = new CheckListPanel();
	}

	/**
	 * Keeps only String items, which are the usernames added as item keys in isReady.
	 */
	private List<String> getCheckedUsers()
	{
		List<String> l = new ArrayList<String>();
		List<Object> c = userList.getCheckedItems();
		for (Object o : c)
		{
			if (o instanceof String) l.add((String)o);
		}	
		return l;
	}

	@Override
	public final String getStepName()
	{
		return MQCUILocale.getString("TITLE.SPACE.WIZARD.UPDATE_USER_PERMISSION");
	}
	
	@Override
	public final String getDescription()
	{
		return MQCUILocale.getString("TEXT.SPACE.WIZARD.UPDATE_USER_PERMISSION");
	}

	@Override
	public final void buildContent()
	{
		addComponent(userList, true);
	}

	@Override
	public final boolean isReady()
	{
		MQCSpaceInfo space = getSpaceInfo();
		MQCSession session = (MQCSession)(getWizard().getController().getHost().getSession());
		Set<String> users = space.getAuthorizedUsers();
		
		List<MQCUserInfo> list = session.getUserManager().getUserList();
		if (list != null)
		{
			for (MQCUserInfo user : list)
			{
				// For example, username u1 with name N and admin true gives
				// <html><strong>u1</strong> (N) - Admin</html>.
				String userInfoHtml = new StringBuilder()
						.append("<html>")
						.append("<strong>").append(user.getUsername()).append("</strong>")
						.append(" (").append(user.getName()).append(")")
						.append(" - ")
						.append((user.getAdmin() ? "Admin" : "User"))
						.append("</html>")
						.toString();
				// A null authorized set leaves every box unchecked.
				boolean checked = ((users != null) && users.contains(user.getUsername()));
				userList.addItem(user.getUsername(), null, userInfoHtml, checked);
			}
		}
		// Returns false on every call, whatever was loaded.
		return false;
	}

	@Override
	public final boolean advance()
	{
		List<String> users = getCheckedUsers();
		MQCSpaceInfo space = getSpaceInfo();
		if (space != null)
		{
			// Replaces the whole set, so unchecked users are dropped from it; an empty check list
			// yields an empty set.
			space.setAuthorizedUsers(new HashSet<String>(users));
		}
		return true;
	}
}
