/*
 * Declares the operations an account layer offers over users, accounts, account customers, user
 * roles, guests and guest invitations. Getters return a String or model object directly, while
 * every method that loads, creates, updates or deletes returns an MQCResult. Most account-level
 * calls, such as loadAccountUserList, take no account id, so the account they act on comes from
 * state the implementation holds; selectAccount is the only method that takes an account id.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.util.MQCResult;

public interface AccountModel {

    String getCurrentUserId();

    MQCAccountUser getCurrentUser();

    MQCResult loadCurrentUser();

    /**
     * The password comes as a char array, not a String, next to the new user info.
     */
    MQCResult updateCurrentUser(MQCAccountUserInfo newUserInfo, char[] password);

    // Selected user account

    String getCurrentAccountId();

    String getAccountId();

    void selectAccount(String accountId);

    // Loaded account list

    MQCAccount getCurrentAccount();

    MQCResult loadCurrentAccount();

    MQCResult loadAccountList(String userId);

    MQCAccount getAccount();

    MQCResult loadAccount();

    MQCResult loadAccountInfo();

    MQCResult loadAccountCustomerList();

    MQCResult createAccountCustomer(MQCAccountInfo accountInfo);

    MQCResult updateAccountInfo(MQCAccountInfo accountInfo);

    MQCResult cancelAccount();

    MQCResult loadAccountUserList();

    MQCResult loadAccountUser(String userId);

    MQCResult loadAccountUserInfo(String userId);

    /**
     * Takes the same pair of arguments as updateAccountUser.
     */
    MQCResult createAccountUser(MQCAccountUserInfo userInfo, char[] password);

    MQCResult updateAccountUser(MQCAccountUserInfo userInfo, char[] password);

    MQCResult deleteAccountUser(String userId);

    MQCResult loadAccountUsersRoles();

    MQCResult updateAccountUserRoles(String userId, String[] newRoles);

    MQCResult clearAccountUserRoles(String userId);

    MQCResult loadAccountGuestList();

    MQCResult loadAccountGuestInfo(String guestId);

    MQCResult updateAccountGuest(String guestId, boolean enabled);

    MQCResult deleteAccountGuest(String guestId);

    MQCResult loadAccountGuestInvitationList();

    MQCResult loadAccountGuestInvitation(String guestId);

    MQCResult createAccountGuestInvitation(String Email);

    /**
     * Unlike the other invitation methods, this one is keyed by a selector string rather than a
     * guest id.
     */
    MQCResult acceptAccountGuestInvitation(String selector);

    MQCResult deleteAccountGuestInvitation(String guestId);

}
