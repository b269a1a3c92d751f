/*
 * User record holding a lower-cased username, display name, email, password, a status code and a
 * type code in which any positive value means admin. Models copy one record into another through
 * copyTo when merging refreshed lists.
 */
package com.ixroren.mqc.api.model.user;

import com.ixroren.mqc.api.model.MQCModelInfo;
import com.ixroren.mqc.util.StringUtil;

public class MQCUserInfo extends MQCModelInfo {


    /**
     * Only STATUS_ENABLED makes isEnabled true, so both grace and disabled read as not enabled.
     */
    public static final int STATUS_ENABLED = 0x00;
    public static final int STATUS_DISABLED = 0x01;
    public static final int STATUS_GRACE = 0x02;


    private String username = null;
    private String name = null;
    private String email = null;
    private String password = null;
    private int status = STATUS_ENABLED;
    private int type = 0;


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isEnabled() {
        return (this.status == STATUS_ENABLED) ? true : false;
    }

    public boolean isUser(String username) {
        return StringUtil.compareStringsNoCase(username, this.getUsername());
    }

    public void setUsername(String username) {
        // Lower-casing on set keeps stored usernames in one form, so "Alice" is stored as "alice";
        // null stays null.
        if (username != null) this.username = username.toLowerCase();
        else this.username = null;
    }

    public String getUsername() {
        return this.username;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }


    public void setAdmin(boolean admin) {
        this.type = admin ? 1 : 0;
    }

    public boolean getAdmin() {
        // Any positive type reads as admin, so setType(2) gives true. setAdmin only ever writes 1
        // or 0, replacing any other type value.
        return this.type > 0 ? true : false;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }


    /**
     * The password is not among the copied fields, so the destination keeps whatever password it
     * already had. The id is copied even when the destination is not a user record.
     */
    public void copyTo(MQCModelInfo paramModelInfo) {
        paramModelInfo.setId(getId());
        if ((paramModelInfo instanceof MQCUserInfo)) {
            MQCUserInfo userInfo = (MQCUserInfo) paramModelInfo;
            userInfo.setUsername(getUsername());
            userInfo.setName(getName());
            userInfo.setEmail(getEmail());
            userInfo.setType(getType());
            userInfo.setStatus(getStatus());
        }
    }
}
