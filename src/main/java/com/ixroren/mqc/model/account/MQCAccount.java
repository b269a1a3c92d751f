/*
 * Holds everything known about one account as a JSON model item: its own info, limits and
 * branding, plus the accounts, users, guests and user roles tied to it. Each part is created empty
 * along with the account and handed out by a getter, so callers fill and read the parts in place.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.json.MQCJSONModelItemList;
import com.ixroren.mqc.model.json.MQCJSONModelItemMap;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityLimits;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityRoles;

public class MQCAccount
extends MQCJSONModelItem {
    
    /**
     * Every field is created up front and no setter in this class replaces one, so each getter
     * returns a non-null part from construction on.
     */
    private MQCAccountInfo info = new MQCAccountInfo();
    private MQCJSONModelEntityLimits limits = new MQCJSONModelEntityLimits();
    private MQCAccountBrandingInfo brandingInfo = new MQCAccountBrandingInfo();
    /**
     * Users and guests are each held twice, once as a map of full entries and once as a list of
     * info items; nothing here keeps the two in step.
     */
    private MQCJSONModelItemList<MQCAccountInfo> accountList = new MQCJSONModelItemList<>();
    private MQCJSONModelItemMap<MQCAccountUser> userMap = new MQCJSONModelItemMap<>();
    private MQCJSONModelItemList<MQCAccountUserInfo> userList = new MQCJSONModelItemList<>();
    private MQCJSONModelItemMap<MQCAccountGuest> guestMap = new MQCJSONModelItemMap<>();
    private MQCJSONModelItemList<MQCAccountGuestInfo> guestList = new MQCJSONModelItemList<>();
    private MQCJSONModelEntityRoles usersRoles = new MQCJSONModelEntityRoles();
    
    /**
     * Returns the held instance itself, so edits made through it change this account.
     */
    public MQCAccountInfo getInfo() {
        return this.info;
    }
    
    public MQCAccountBrandingInfo getBrandingInfo() {
        return this.brandingInfo;
    }
    
    public MQCJSONModelItemList<MQCAccountInfo> getAccountList() {
        return this.accountList;
    }
    
    public MQCJSONModelItemMap<MQCAccountUser> getUserMap() {
        return this.userMap;
    }
    
    public MQCJSONModelItemList<MQCAccountUserInfo> getUserList() {
        return this.userList;
    }
    
    public MQCJSONModelItemMap<MQCAccountGuest> getGuestMap() {
        return this.guestMap;
    }
    
    public MQCJSONModelItemList<MQCAccountGuestInfo> getGuestList() {
        return this.guestList;
    }
    
    public MQCJSONModelEntityRoles getUsersRoles() {
        return this.usersRoles;
    }
    
    public MQCJSONModelEntityLimits getLimits() {
        return this.limits;
    }
    
}
