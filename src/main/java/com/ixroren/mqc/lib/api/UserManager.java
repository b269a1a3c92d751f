package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.util.ListSynchronizer;
import com.ixroren.mqc.util.TextUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * manage a set of users
 */

public final class UserManager
{

	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.UserManager");

	private Session session = null;
	private CopyOnWriteArrayList<User> users = new CopyOnWriteArrayList<User>();

	private int errorCode = 0;

	/**
	 * return the last error
	 */
	public final int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * set the last error
	 */
	private void setErrorCode(int status)
	{
		this.errorCode = status;
	}

	/**
	 * set error to "Okay"
	 */
	private void clearErrorCode()
	{
		errorCode = 0;
	}

	/**
	 * set the session that owns this manager
	 */
	public final void attach(Session session)
	{
		this.session = session;
	}

	/**
	 * get the session that owns this manager
	 */
	private Session getSession()
	{
		return session;
	}

	/**
	 * request the user list from the server
	 */
	public final boolean refresh()
	{
		boolean result = false;

		//
		// get the list of accounts from the server
		//
		List accounts = session.getLibraryConnection().listUsers();
		if (accounts != null)
		{
			ListSynchronizer.syncLists(users, accounts);
			result = true;
		}
		else
		{
			errorCode = session.getLibraryConnection().getErrorCode();
		}

		if (!result)
		{
			LOG.info("refresh [Error=" + errorCode + ", Count=" + users.size() + "] Failed");
		}
		else
		{
			LOG.fine("refresh [Count=" + users.size() + "] OK");
		}

		return result;
	}

	/**
	 * find an account by its name
	 *
	 * @param username the username of the account
	 * @return the found account, or null
	 */
	private User findUserByName(final String username)
	{
		User account = null;
		String usernameRef = username.toLowerCase();
		for (Iterator iter = users.iterator(); iter.hasNext();)
		{
			User accountRef = (User) iter.next();
			if (TextUtil.equalsIgnoreCaseNullSafe(usernameRef, accountRef.getUsername()))
			{
				account = accountRef;
			}
		}
		return account;
	}

	/**
	 * send the user account and password to the server, failing if a user
	 * with the same username is already known; refreshes the list on success
	 *
	 * @param user     the user account
	 * @param password the password
	 * @return true if the operation was successful
	 */
	public final boolean createUser(User user, final char[] password)
	{
		boolean result = false;

		if (users != null)
		{
			String username = user.getUsername();
			LicenseSettings gen = session.getAutoConnectHelper().getLicense();
			if (gen.isEnforceDomain())
			{
				if (!username.contains(gen.deactivateAll()))
				{
					username = username + "." + session.getAutoConnectHelper().getLicense().deactivateAll();
				}
			}
			for (Iterator iter = users.iterator(); iter.hasNext();)
			{
				User out = (User) iter.next();
				if (out.getUsername().equalsIgnoreCase(username))
				{
					errorCode = MQCError.MQCErrorDuplicateUser;
					return false;
				}
			}
		}

		if (getSession().getLibraryConnection().createUser(user, password, null))
		{
			result = refresh();
		}
		else
		{
			errorCode = session.getLibraryConnection().getErrorCode();
		}

		return result;
	}

	/**
	 * create the remote access user on the server and return it
	 *
	 * @return User, or null if it could not be created
	 */
	public final User createRemoteAccessUser()
	{
		return session.getLibraryConnection().createRemoteAccessUser();
	}

	/**
	 * change an accounts name and or password
	 *
	 * @param user        the user account to modify
	 * @param newPassword the password, or null to keep unchanged
	 * @param newName     the username, or null to keep unchanged
	 * @return true if the operation was successful
	 */
	public final boolean updateCredentials(User user, final char[] newPassword, String newName)
	{
		//
		// update the password on the server
		//
		boolean result = false;
		String username = getSession().getAutoConnectHelper().getCurrentUser().getUsername();
		boolean needLogin = user.getUsername().equals(username);
		if (getSession().getLibraryConnection().createUser(user, newPassword, newName))
		{
			//
			// update the current users password and username
			//
			if (needLogin)
			{
				if ((newPassword != null) || (newName != null))
				{
					getSession().loginAndSave(newName, newPassword);
				}
			}

			//
			// update the account config
			//
			if (newName != null)
			{
				String usernameRef = user.getUsername().toLowerCase();
				User accountRef = null;
				for (Iterator iter = users.iterator(); iter.hasNext();)
				{
					User out = (User) iter.next();
					if (TextUtil.equalsIgnoreCaseNullSafe(usernameRef, out.getUsername()))
					{
						accountRef = out;
					}
				}
				if (accountRef != null)
				{
					accountRef.setUsername(newName);
				}
			}

			//
			// update the account list
			//
			if (needLogin)
			{
				result = getSession().getAutoConnectHelper().isAuthenticated();
			}
			else
			{
				result = refresh();
			}
		}

		else
		{
			errorCode = session.getLibraryConnection().getErrorCode();
		}
		return result;
	}

	/**
	 * remove the specified account from the system
	 *
	 * @param username the username of the account to delete
	 * @return true if the operation was successful
	 */
	public final boolean removeUser(final String username)
	{
		boolean result = false;

		if (username != null)
		{
			if (getSession().getLibraryConnection().deleteUser(username))
			{
				User accountRef = null;
				for (Iterator iter = users.iterator(); iter.hasNext();)
				{
					User out = (User) iter.next();
					if (TextUtil.equalsNullSafe(username, out.getUsername()))
					{
						accountRef = out;
						break;
					}
				}

				if (accountRef != null)
				{
					users.remove(accountRef);
				}

				return true;
			}
			errorCode = session.getLibraryConnection().getErrorCode();
		}

		return result;
	}

	/**
	 * gets the list of accounts
	 *
	 * @return List of User
	 */
	public final List getUsers()
	{
		return users;
	}


}
