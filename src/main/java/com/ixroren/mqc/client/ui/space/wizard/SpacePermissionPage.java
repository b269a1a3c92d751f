/*
 * Wizard page that lists the session's users as check boxes and stores the checked usernames as
 * the space's authorized users. isDataReady fills the list and pre-checks users already authorized
 * in the page's space info. isAvailable writes the checked set back into that same space info,
 * which the wizards read on finish. The session is taken from the controller frame's user object.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.panels.CheckBoxListPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SpacePermissionPage extends SpaceWizardPage
{
	// private member data
	// users are identified by their login (username), not by their CUID
	private CheckBoxListPanel userSelector = new CheckBoxListPanel();

	
	/**
	 * Collects the checked item values, which are the usernames passed to addItem, and drops any
	 * value that is not a String.
	 */
	private List<String> getCheckedUsers()
	{
		List<String> result = new ArrayList<String>();
		List<Object> checkList = userSelector.getCheckedValues(); 
		for (Object obj : checkList)
		{
			if (obj instanceof String)
				result.add((String)obj);
		}
		return result;
	} 

	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#getTitle2()
	 */
	@Override
	public final String getTitle2()
	{
		return MQCUILocale.getString("TITLE.SPACE.WIZARD.UPDATE_USER_PERMISSION");//$NON-NLS-1$
	}
	

	/*
	 * (non-Javadoc)
	 * @see HostPanel#getDescription()
	 */
	@Override
	public final String getDescription()
	{
		return MQCUILocale.getString("TEXT.SPACE.WIZARD.UPDATE_USER_PERMISSION");//$NON-NLS-1$
	}

	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#populate()
	 */
	@Override
	public final void populate()
	{
		addComponent(userSelector, true);
	}

	
	/*
	 * (non-Javadoc)
	 * @see HostPanel#isDataReady()
	 */
	@Override
	public final boolean isDataReady()
	{
		// extract space info
		MQCSpaceInfo spaceInfo = getSpaceInfo(); 
		
		// populate user list
		MQCSession session = (MQCSession)getController().getContainer().getFrame().getUserObject();
		// If no authorized set exists yet, every user starts unchecked; if the user list is null,
		// no items are added.
		Set<String> authorizedUsers = spaceInfo.getAuthorizedUsers();
		List<MQCUserInfo> userList = session.getUserManager().getUserList();
		
		if (userList != null)
		{
			for (MQCUserInfo userInfo : userList)
			{
				String display = "";
				String usertype = null;
				
				boolean checked = false;
				
				// Example: an admin with email e and name n is shown as <html><strong>e</strong>
				// (n) - Admin</html>, and Swing renders the html markup in the label.
				display = new StringBuilder("<html>")//$NON-NLS-1$
									.append("<strong>")//$NON-NLS-1$
										.append(userInfo.getEmail())
									.append("</strong>")//$NON-NLS-1$
									.append(" (")//$NON-NLS-1$
										.append(userInfo.getName())				
									.append(") - ")//$NON-NLS-1$
									.append(userInfo.getAdmin() ? "Admin" : "User")
								.append("</html>").toString();//$NON-NLS-1$
				
				checked = ( (authorizedUsers != null) && authorizedUsers.contains(userInfo.getUsername()) );
				userSelector.addItem(userInfo.getUsername(), usertype, display, checked);
			}
		}
		return false;
	}
	

	/*
	 * (non-Javadoc)
	 * @see HostPanel#isAvailable()
	 */
	@Override
	public final boolean isAvailable()
	{
		List<String> checkedUsers = null;
		MQCSpaceInfo spaceInfo = null;
		
		// extract checked users
		checkedUsers = getCheckedUsers();

		// update checked users into space info
		spaceInfo = getSpaceInfo();
		if (spaceInfo != null)
		{
			// Copying into a HashSet drops repeated usernames and replaces the previous authorized
			// set completely, so unchecking a user removes them from the space.
			Set<String> authorizedUsers = new HashSet<String>(checkedUsers);
			
			spaceInfo.setAuthorizedUsers(authorizedUsers);
		}
		
		return true;
	}
}
