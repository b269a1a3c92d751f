/*
 * Keeps a local, thread-safe copy of the account's user list and forwards create, update and
 * delete requests to the session's network layer. onRefresh pulls the server list and merges it
 * into the local copy. Create and update call refresh afterwards to resync, while remove edits the
 * local list directly. On failure a method returns false and records a code in the inherited error
 * field. The code comes from the network's lastError, except for the duplicate-name code in
 * createUser.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.ListMerger;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCUserManager extends MQCManager implements MQCPublicApi {
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.UserManager");
	
	/**
	 * Copy-on-write, so the list handed out by getUserList can be iterated while a refresh merges
	 * into it.
	 */
	private CopyOnWriteArrayList<MQCUserInfo> users = new CopyOnWriteArrayList<MQCUserInfo>();
	
	protected void onReset() {
	}
	
	protected boolean onRefresh() {
		boolean ok = false;

		List<MQCUserInfo> serverList;  
		if ((serverList = getSession().getNetwork().listUsers()) != null)
		{
			// Merges into the existing list object instead of assigning a new one, so callers
			// holding getUserList's result see the update.
			ListMerger.mergeLists(this.users, serverList, true);
			ok = true;
		}
		else			
			error.setError(getSession().getNetwork().lastError);
		
		if (!ok)
			logger.info("Refresh [Error="+error+", Count="+this.users.size() + "] Failed");
		else
			logger.info("Refresh [Count="+this.users.size() + "] OK");
		
		return ok;
	}

	protected void onSessionEvent(int event) {
	}

	public MQCUserInfo getUser(String name) {
		MQCUserInfo rv = null;
		
		List<MQCUserInfo> list = getUserList();
		
		// A null name throws here. The scan covers the whole list, so if several entries match,
		// the last one wins; null means no match.
		name = name.toLowerCase();
		for (MQCUserInfo x : list)
			if (x.isUser(name))
				rv = x;

		return rv;
	}	
	
	public boolean createUser(MQCUserInfo info, char auth[]) {
		boolean ok = false;
		
		List<MQCUserInfo> users = null;
		if ((users = getUserList()) != null)
		{
			String name = info.getUsername();
			
			MQCAccountInfo acctInfo = getSession().getAccount().getInfo();
			
			// When the account enforces a domain and the name lacks it, the domain is appended
			// with a dot before the duplicate check; bob with domain acme becomes bob.acme.
			if (acctInfo.getEnforceDomain() && !name.contains(acctInfo.getDomain()))
				name = name + "." + getSession().getAccount().getInfo().getDomain();
			
			boolean found = false;
			for (MQCUserInfo x : users) {
				if ((x.getUsername()).equalsIgnoreCase(name))
					found = true;
			}
			// A case-insensitive clash with an existing user stops here with error 15 and no
			// network call.
			if (found)
			{
				error.setError(15);
				return false;
			}
		}
		
		if (getSession().getNetwork().saveUser(info, auth, null))
		{
			ok = true;
			refresh();			
		}
		else
			error.setError(getSession().getNetwork().lastError.getError());
		
		return ok;
	}

	public MQCUserInfo createRAUser()
	{
		MQCUserInfo info;
		
		info = getSession().getNetwork().newRAUser();
		
		return info;
	}
	
	public boolean updateUser(MQCUserInfo info, char auth[], String username)
	{
		boolean ok = false;
		
		boolean self = info.getUsername().equals(getSession().getAccount().getUserInfo()
			.getUsername());
		
		if (getSession().getNetwork().saveUser(info, auth, username))
		{
			// When the edited user is the logged-in one and the password or name changed,
			// loginAndStore is called with the new values.
			if (self && (auth != null || username != null)) {
				getSession().loginAndStore(username, auth); 
			}
			
			// A rename is applied to the cached entry at once, looked up by the old name still
			// held in info.
			if (username != null) {
				MQCUserInfo item = getUser(info.getUsername());
				if (item != null)
					item.setUsername(username);
			}
			
			// Editing one's own user refreshes the account rather than the user list.
			if (self) {
				getSession().getAccount().refresh();				
				ok = true;
			} else {
				refresh();
				ok = true;
			}
		}
		else
			error.setError(getSession().getNetwork().lastError.getError());
		
		return ok;
	}
	
	
		
	public boolean removeUser(String username)
	{
		boolean ok = false;
		
		if (username != null)
		{
			if (getSession().getNetwork().deleteUser(username))
			{
				MQCUserInfo found = null;
				// Only the first matching entry is removed from the local list, and no full
				// refresh follows.
				for (MQCUserInfo x : users)
					if (StringUtil.compareStrings(username, x.getUsername()))
					{
						found = x;
						break;
					}
				if (found != null)
					users.remove(found);
				
				ok = true;
			}
			else
				error.setError(getSession().getNetwork().lastError.getError());
		}
		
		return ok;
	}
	
	public List<MQCUserInfo> getUserList() { return users; }
}
