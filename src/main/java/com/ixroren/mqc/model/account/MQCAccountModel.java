/*
 * Keeps a client-side cache of accounts and their users, filled from and written back to a web
 * service through the account consumer set in the constructor. Two ids steer it. The current
 * account and user are learned from the first load made without an id, while a selected account is
 * the one most user operations act on. load fetches the current account, selects it, pulls
 * branding and the user list, then loads the current user. User operations on the selected account
 * return an invalid-data error until an account is loaded, and failed service responses are copied
 * into the returned result's error code and message.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.json.MQCJSONModelItemMap;
import com.ixroren.mqc.model.ws.MQCWebServiceModel;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;
import com.ixroren.mqc.ws.consumer.account.MQCAccountConsumer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONObject;

public class MQCAccountModel extends MQCWebServiceModel<MQCAccountConsumer>
	implements AccountModel
{
	/**
	 * Id of the account the service reports for the session. It is set only by the first
	 * successful load made without a selected id, and onResetData clears it.
	 */
	private String currentAccountId = null;
	/**
	 * Selected account id, used by getAccount and the user operations. When it is null, the next
	 * loadAccountInfo asks for the session's own account. onResetData leaves it unchanged.
	 */
	private String accountId = null;
	/**
	 * Id of the session's user, set the first time loadAccountUserInfo succeeds with a null id.
	 */
	private String currentUserId = null;
	/**
	 * Accounts keyed by the id the service returned. Each account holds its own user map, user
	 * list, role cache and limits.
	 */
	private MQCJSONModelItemMap<MQCAccount> accountMap = new MQCJSONModelItemMap<MQCAccount>();

	public MQCAccountModel()
	{
		setConsumer(new MQCAccountConsumer());
	}

	@Override
	public String getName()
	{
		return "account";
	}

	@Override
	protected void onResetData()
	{
		// The user must be cleared before the map and ids below are reset, because getCurrentUser
		// finds it through them.
		MQCAccountUser pCurrentUser = getCurrentUser();
		if (pCurrentUser != null)
			pCurrentUser.clear();

		getAccountMap().clear();
		currentAccountId = null;
		currentUserId = null;
	}

	public MQCResult load()
	{
		// The user step runs only after the account step succeeds, because it needs a selected
		// account in the map. On first use currentUserId is still null, so it fetches the
		// session's own user.
		MQCResult result = loadCurrentAccount();
		if (result.isSuccess())
			result = loadCurrentUser();
		return result;
	}

	private MQCJSONModelItemMap<MQCAccount> getAccountMap()
	{
		return accountMap;
	}

	public String getCurrentUserId()
	{
		return currentUserId;
	}

	public MQCAccountUser getCurrentUser()
	{
		MQCAccountUser user = null;
		MQCAccount currentAccount = getCurrentAccount();
		if (currentAccount != null)
		{
			// Looks in the current account rather than the selected one, so this stays the
			// session's user even after selectAccount moves to another account.
			user = currentAccount.getUserMap().getItem(getCurrentUserId());
		}

		return user;
	}

	@Override
	public MQCResult loadCurrentUser()
	{
		return loadAccountUser(getCurrentUserId());
	}

	@Override
	public MQCResult updateCurrentUser(MQCAccountUserInfo userInfo, char[] password)
	{
		// Works against the current account's role cache, unlike updateAccountUser, which uses the
		// selected account.
		return _updateUser(getCurrentAccount(), userInfo, password);
	}

	public String getCurrentAccountId()
	{
		return currentAccountId;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public void selectAccount(String accountId)
	{
		this.accountId = accountId;
	}

	public MQCAccount getCurrentAccount()
	{
		return getAccountMap().getItem(getCurrentAccountId());
	}

	public MQCAccount getAccount()
	{
		return getAccountMap().getItem(getAccountId());
	}

	public MQCResult loadCurrentAccount()
	{
		MQCResult result;
		// Clearing the selection makes loadAccountInfo ask the service for the session's account
		// and, on success, record its id as currentAccountId.
		selectAccount(null);

		result = loadAccountInfo();
		if (result != null && result.isSuccess())
		{
			// Selecting that id next lets getAccount and loadAccountUserList find the account just
			// added to the map.
			selectAccount(getCurrentAccountId());
			// Branding is merged into the account whatever that load returns. Only the user-list
			// result decides the outcome.
			loadBrandingInfo(null, getAccount().getBrandingInfo());

			result = loadAccountUserList();
		}

		return result;
	}

	public MQCResult loadAccountList(String query)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult loadAccount()
	{
		MQCResult result = loadAccountInfo();
		if (result != null && result.isSuccess())
		{
			// Unlike loadCurrentAccount, this keeps the existing selection and skips branding when
			// no account is cached under it.
			MQCAccount account = getAccount();
			if (account != null)
				loadBrandingInfo(null, account.getBrandingInfo());

			result = loadAccountUserList();
		}

		return result;
	}

	public MQCResult loadAccountInfo()
	{
		boolean bNew = false;
		String reqAccountId = getAccountId();
		MQCAccount account = getAccount();
		// An uncached account gets a fresh object carrying only the requested id, and
		// loadAccountData uses that id to choose between a by-id request and a current-account
		// request.
		if (account == null)
		{
			bNew = true;
			account = new MQCAccount();
			account.getInfo().setId(reqAccountId);
		}

		MQCResult result = loadAccountData(account);
		if (result.isSuccess())
		{
			// Only a load made without a selected id, before any current account is known, sets
			// currentAccountId, so later selections never change it.
			if (reqAccountId == null && getCurrentAccountId() == null)
			{
				currentAccountId = account.getInfo().getId();
			}

			// The map key is the id read back from the service, so an account requested with a
			// null id is stored under its real id. A cached account is updated in place and is not
			// added again.
			String accountId = account.getInfo().getId();
			if (bNew)
				getAccountMap().addItem(accountId, account);
		}

		return result;
	}

	public MQCResult loadAccountCustomerList()
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult createAccountCustomer(MQCAccountInfo accountInfo)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult updateAccountInfo(MQCAccountInfo accountInfo)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult cancelAccount()
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult loadAccountUserList()
	{
		MQCResult result = new MQCResult();
		MQCAccount account = getAccount();
		if (account != null)
		{
			result = _loadUsers(account);
		}
		else
		{
			result.setError("ERR_INVALID_DATA", "Account is not loaded");
		}

		return result;
	}

	public MQCResult loadAccountUser(String userId)
	{
		MQCResult result = loadAccountUserInfo(userId);
		if (result != null && result.isSuccess())
		{
			MQCAccount account = getAccount();
			if (account != null)
			{
				// Notification goes only to a user already cached under userId in the selected
				// account.
				MQCAccountUser user = account.getUserMap().getItem(userId);
				if (user != null)
					user.notifyDataUpdate();
			}
		}

		return result;
	}

	public MQCResult loadAccountUserInfo(String userId)
	{
		MQCResult result = new MQCResult();

		MQCAccount account = getAccount();
		if (account != null)
		{
			MQCAccountUser user = null;
			boolean bNew = false;

			// An existing user object is refilled in place so references held elsewhere see the
			// new data. Only a newly made one is added to the map, under the id the service
			// returned.
			user = account.getUserMap().getItem(userId);
			if (user == null)
			{
				bNew = true;
				user = new MQCAccountUser();
			}

			MQCAccountUserInfo userInfo = user.getInfo();
			result = fillUserInfo(userId, userInfo);
			if (result.isSuccess())
			{
				// Mirrors loadAccountInfo: only a null-id request made while no current user is
				// known sets currentUserId.
				if (userId == null && getCurrentUserId() == null)
				{
					currentUserId = user.getInfo().getId();
				}

				String id = user.getInfo().getId();
				if (bNew)
				{
					account.getUserMap().addItem(id, user);
				}
			}
		}
		else
		{
			result.setError("ERR_INVALID_DATA", "Account is not loaded");
		}

		return result;
	}

	public MQCResult createAccountUser(MQCAccountUserInfo userInfo, char[] password)
	{
		MQCResult result = new MQCResult();
		MQCAccount account = getAccount();
		if (account != null)
		{
			// The service assigns the new id and _createUser writes it into userInfo. The
			// follow-up read uses that id to fetch and cache the full record.
			result = _createUser(account, userInfo, password);
			if (result.isSuccess())
			{
				MQCAccountUser user = new MQCAccountUser();
				result = fillUserInfo(userInfo.getId(), user.getInfo());
				account.getUserMap().addItem(userInfo.getId(), user);
			}
		}
		else
		{
			result.setError("ERR_INVALID_DATA", "Account is not loaded");
		}

		return result;
	}

	public MQCResult updateAccountUser(MQCAccountUserInfo userInfo, char[] password)
	{
		MQCResult result = new MQCResult();

		String userId = userInfo.getId();
		MQCAccount account = getAccount();
		if (account != null)
		{
			result = _updateUser(account, userInfo, password);
		}
		else
		{
			result.setError("ERR_INVALID_DATA", "Account is not loaded");
		}

		return result;
	}

	public MQCResult deleteAccountUser(String userId)
	{
		MQCResult result = new MQCResult();

		MQCAccount account = getAccount();
		if (account != null)
		{
			// The cached entry is removed only after the service confirms the delete.
			result = deleteUser(userId);
			if (result.isSuccess())
				account.getUserMap().removeItem(userId);
		}
		else
			result.setError("ERR_INVALID_DATA", "Account is not loaded");

		return result;
	}

	public MQCResult loadAccountUsersRoles()
	{
		return new MQCResult();
	}

	public MQCResult updateAccountUserRoles(String userId, String[] roles)
	{
		MQCResult result = new MQCResult();
		MQCAccountUser user = null;
		MQCAccount account = getAccount();
		if (account != null)
		{
			// The user is fetched again first, so updateUserRoles sends the current name and email
			// along with the new type.
			result = loadAccountUserInfo(userId);
			if (result.isSuccess())
			{
				user = account.getUserMap().getItem(userId);
				if (user != null)
					result = updateUserRoles(account, user, roles);
				else
					result.setError("ERR_INVALID_DATA", "User is not loaded");
			}

		}
		else
			result.setError("ERR_INVALID_DATA", "Account is not loaded");

		return result;
	}

	public MQCResult clearAccountUserRoles(String userId)
	{
		// A null role array makes updateUserRoles send type 0 and store null as the user's roles.
		return updateAccountUserRoles(userId, null);
	}

	public MQCResult loadAccountGuestList()
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult loadAccountGuestInfo(String guestId)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult updateAccountGuest(String guestId, boolean enabled)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult deleteAccountGuest(String guestId)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult loadAccountGuestInvitationList()
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult loadAccountGuestInvitation(String invitationId)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult createAccountGuestInvitation(String emailAddress)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult acceptAccountGuestInvitation(String invitationId)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	public MQCResult deleteAccountGuestInvitation(String invitationId)
	{
		return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
	}

	private MQCResult loadAccountData(MQCAccount account)
	{
		MQCResult result = new MQCResult();
		String id = account.getInfo().getId();
		MQCAccountConsumer consumer = getConsumer();
		// An account object with no id yet asks for the session's own account.
		MQCWebServiceResponse response = id != null ? consumer.getAccountById(id) : consumer.getCurrentAccount();

		if (response.isSuccess())
			readAccountInfo(response.getData(), account.getInfo());
		else
			result.setError(response.getErrorCode(), response.getErrorMessage());

		// Limits are read from the same response body, and only after the info read succeeds.
		if (result.isSuccess())
			fromDataToLimits(response.getData(), account);

		return result;
	}

	private MQCResult prepareAccountInfo(MQCAccountInfo accountInfo)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();
		JSONObject join = new JSONObject();
		result.setErrorCode(ERROR_NOT_IMPLEMENTED);
		return result;
	}

	/**
	 * Fetches a fixed branding JSON file and merges it into the given branding info. A failed
	 * download or unparsable text leaves the info unchanged, and the returned result is always a
	 * fresh one.
	 */
	private static MQCResult loadBrandingInfo(String accountId, MQCAccountBrandingInfo pBrandingInfo)
	{
		MQCResult result = new MQCResult();
		String fileUrl = "mqc/info.json";
		String prefix = "https://media.partner-host.example/mqc/partner/";
		String fileContent;

		fileContent = MQCFileUtil.loadTextFile(MQCFileUtil.toURL(prefix + fileUrl));
		if (fileContent != null)
		{
			JSONObject theBranding = MQCJSONUtil.toJSON(fileContent);
			if (theBranding != null)
				pBrandingInfo.addData(theBranding);
		}

		return result;
	}

	private MQCResult fillUserInfo(String userId, MQCAccountUserInfo userInfo)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();
		// A null userId asks for the session's own user, as loadAccountData does for accounts.
		MQCWebServiceResponse response = userId != null ? consumer.getUserById(userId) : consumer.getCurrentUser();

		if (response.isSuccess())
			readUserInfo(response.getData(), userInfo);
		else
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	public MQCResult _loadUsers(MQCAccount pAccount)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();
		String accountId = pAccount.getInfo().getId();
		MQCWebServiceResponse response = consumer.getUserList(accountId);
		if (response.isSuccess())
		{
			JSONObject theList = response.getData();
			if (theList != null)
			{
				// A response without an items array leaves the cached list untouched and still
				// returns success.
				List items = MQCJSONUtil.getListParam(response.getData(), "items");
				if (items != null)
				{
					// The list is cleared before refilling so it mirrors the response. Roles are
					// overwritten per listed user, but role entries for users no longer listed
					// stay in the cache.
					pAccount.getUserList().clear();
					Iterator<JSONObject> iterator = ((List<JSONObject>) items).iterator();
					while (iterator.hasNext())
					{
						JSONObject theItemData = iterator.next();
						MQCAccountUserInfo userInfo = new MQCAccountUserInfo();
						readUserInfo(theItemData, userInfo);
						pAccount.getUserList().addItem(userInfo);
						String roles[] = { "view" };
						// Service type 1 maps to the roles manage, view and billing. Any other
						// value, including a missing type read as 0, gives view only. _updateUser
						// and updateUserRoles turn manage back into type 1.
						int type = MQCJSONUtil.getIntegerParam(theItemData, "type", 0);
						boolean bAdmin = type == 1;
						if (bAdmin)
						{
							String adminRoles[] = { "manage", "view", "billing" };
							roles = adminRoles;
						}

						pAccount.getUsersRoles().setRoles(userInfo.getId(), roles);
					}

					// All items are treated as a single page of size 50, whatever their count.
					pAccount.getUserList().setPageCount(1);
					pAccount.getUserList().setPageIndex(0);
					pAccount.getUserList().setPageSize(50);
				}
			}
		}
		else
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	public MQCResult _createUser(MQCAccount pAccount, MQCAccountUserInfo userInfo, char[] password)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();
		JSONObject theUser = toJSON(userInfo);
		// New users are always created with type 0. Admin status is granted afterwards through
		// updateAccountUserRoles.
		MQCJSONUtil.setStringParam(theUser, "password", new String(password));
		MQCJSONUtil.setIntegerParam(theUser, "type", 0);

		MQCWebServiceResponse response = consumer.createUser(pAccount.getInfo().getId(), theUser);
		if (response.isSuccess())
		{
			String userId = null;
			// The new id is taken from the first Location header value. With no such header,
			// userInfo's id becomes null.
			List location = (List) response.getHeader().get("Location");
			if (location != null && location.size() > 0)
			{
				userId = (String) location.get(0);
			}

			userInfo.setId(userId);
		}
		else
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	public MQCResult _updateUser(MQCAccount pAccount, MQCAccountUserInfo userInfo, char[] password)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();
		JSONObject theUser = toJSON(userInfo);
		if (password != null)
			MQCJSONUtil.setStringParam(theUser, "password", new String(password));

		// Type is recomputed from the cached roles so an update keeps admin status: a user cached
		// with manage is sent as type 1, anyone else as 0. The password is sent only when one is
		// given.
		boolean bAdmin = pAccount.getUsersRoles().hasRole(userInfo.getId(), "manage");
		MQCJSONUtil.setIntegerParam(theUser, "type", bAdmin ? 1 : 0);

		MQCWebServiceResponse response = consumer.updateUser(userInfo.getId(), theUser);
		if (!response.isSuccess())
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	private MQCResult deleteUser(String userId)
	{
		MQCResult result = new MQCResult();
		MQCAccountConsumer consumer = getConsumer();

		MQCWebServiceResponse response = consumer.deleteUser(userId);
		if (!response.isSuccess())
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	private MQCResult updateUserRoles(MQCAccount pAccount, MQCAccountUser user, String[] roles)
	{
		MQCResult result = new MQCResult();

		// The type is 1 exactly when the new roles include manage. The cache takes the given
		// roles, not the mapped type, and only after the service accepts the update.
		boolean isAdmin = roles != null && Arrays.asList(roles).contains("manage");
		MQCAccountUserInfo pUserInfo = user.getInfo();
		MQCAccountConsumer consumer = getConsumer();
		JSONObject theUser = toJSON(pUserInfo);
		MQCJSONUtil.setIntegerParam(theUser, "type", isAdmin ? 1 : 0);

		MQCWebServiceResponse response = consumer.updateUser(pUserInfo.getId(), theUser);
		if (response.isSuccess())
		{
			pAccount.getUsersRoles().setRoles(user.getInfo().getId(), roles);
		}
		else
			result.setError(response.getErrorCode(), response.getErrorMessage());

		return result;
	}

	private static void readAccountInfo(JSONObject accountData, MQCAccountInfo accountInfo)
	{
		accountInfo.setId(MQCJSONUtil.getStringParam(accountData, "id"));
		accountInfo.setCreatedAt(MQCJSONUtil.getDateParam(accountData, "created_at"));
		accountInfo.setUpdatedAt(MQCJSONUtil.getDateParam(accountData, "updated_at"));
		accountInfo.setPartnerCode(MQCJSONUtil.getStringParam(accountData, "promotion_code"));
		accountInfo.setPartnerId(MQCJSONUtil.getStringParam(accountData, "partner_id"));
		accountInfo.setDomain(MQCJSONUtil.getStringParam(accountData, "domain"));
		accountInfo.setStatus(MQCJSONUtil.getStringParam(accountData, "status"));
		accountInfo.setExpiresAt(MQCJSONUtil.getDateParam(accountData, "expires_at"));
		accountInfo.setName(MQCJSONUtil.getStringParam(accountData, "name"));
		accountInfo.setPhoneNumber(MQCJSONUtil.getStringParam(accountData, "phone_number"));
		accountInfo.setPhoneCountryCode(MQCJSONUtil.getStringParam(accountData, "phone_country_code"));
	}

	public void fromDataToLimits(JSONObject inJSON, MQCAccount pAccount)
	{
		// Each limit defaults to 1 when its field is absent. user_count feeds both users and
		// cloud.users, host_count feeds cloud.hosts, and app_count feeds cloud.shortcuts.
		int nUserCount = MQCJSONUtil.getIntegerParam(inJSON, "user_count", 1);
		pAccount.getLimits().setLimitValue("users", nUserCount);

		nUserCount = MQCJSONUtil.getIntegerParam(inJSON, "user_count", 1);
		pAccount.getLimits().setLimitValue("cloud.users", nUserCount);

		int nHostCount = MQCJSONUtil.getIntegerParam(inJSON, "host_count", 1);
		pAccount.getLimits().setLimitValue("cloud.hosts", nHostCount);

		int nAppCount = MQCJSONUtil.getIntegerParam(inJSON, "app_count", 1);
		pAccount.getLimits().setLimitValue("cloud.shortcuts", nAppCount);
	}

	private static JSONObject newJSONObject()
	{
		return new JSONObject();
	}

	private static void readUserInfo(JSONObject userData, MQCAccountUserInfo userInfo)
	{
		userInfo.setId(MQCJSONUtil.getStringParam(userData, "id"));
		userInfo.setCreatedAt(MQCJSONUtil.getDateParam(userData, "created_at"));
		userInfo.setUpdatedAt(MQCJSONUtil.getDateParam(userData, "updated_at"));
		userInfo.setUsername(MQCJSONUtil.getStringParam(userData, "username"));
		userInfo.setEmail(MQCJSONUtil.getStringParam(userData, "email"));

		// The alias is the username with a trailing domain and the one character before it cut
		// off. For example, username ann_acme with domain acme gives lastIndexOf 4 and alias ann.
		// A domain found at position 0, or not at all, leaves the username whole.
		String userName = MQCJSONUtil.getStringParam(userData, "username");
		if (userName != null)
		{
			String domain = MQCJSONUtil.getStringParam(userData, "domain");
			if (domain != null)
			{
				int domainPos = userName.lastIndexOf(domain);
				if (domainPos > 0)
					userName = userName.substring(0, domainPos - 1);
			}
		}

		userInfo.setAlias(userName);

		String fullName = MQCJSONUtil.getStringParam(userData, "name");
		if (fullName == null)
			fullName = "";

		String firstName = "";
		String lastName = "";
		// The name is split at the first space: Ann Lee Smith gives first name Ann and last name
		// Lee Smith. With no space, or a space at position 0, the whole string becomes the first
		// name and the last name stays empty.
		int nameTokenPos = fullName.indexOf(' ');
		if (nameTokenPos > 0)
		{
			firstName = fullName.substring(0, nameTokenPos);
			if (fullName.length() > nameTokenPos)
				lastName = fullName.substring(nameTokenPos + 1);
		}
		else
		{
			firstName = fullName;
		}

		userInfo.setFirstName(firstName);
		userInfo.setLastName(lastName);
	}

	private static JSONObject toJSON(MQCAccountUserInfo pUserInfo)
	{
		JSONObject theJSON = new JSONObject();
		if (pUserInfo.getId() != null)
			MQCJSONUtil.setStringParam(theJSON, "id", pUserInfo.getId());

		// The username falls back to the alias when unset, the reverse of readUserInfo deriving
		// the alias from the username.
		if (pUserInfo.getUsername() == null)
			MQCJSONUtil.setStringParam(theJSON, "username", pUserInfo.getAlias());
		else
			MQCJSONUtil.setStringParam(theJSON, "username", pUserInfo.getUsername());

		String firstName = pUserInfo.getFirstName();
		String lastName = pUserInfo.getLastName();
		String fullName = "";

		// First and last names are rejoined with one space only when both are non-empty, so Ann
		// with an empty last name gives Ann. For ordinary two-part names, this undoes the split in
		// readUserInfo.
		if (firstName != null && firstName.length() > 0)
		{
			fullName = firstName;
		}

		if (lastName != null && lastName.length() > 0)
		{
			if (fullName.length() > 0)
				fullName += " ";
			fullName += lastName;
		}

		MQCJSONUtil.setStringParam(theJSON, "name", fullName);
		MQCJSONUtil.setStringParam(theJSON, "email", pUserInfo.getEmail());

		return theJSON;
	}
}
