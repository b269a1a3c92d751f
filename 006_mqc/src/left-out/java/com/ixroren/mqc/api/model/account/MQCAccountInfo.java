/*
 * Account record holding counts of users, apps and hosts, plus an expiry, a name, a domain and a
 * type code. Its fields are copied into another record when a model merges fresh data.
 */
package com.ixroren.mqc.api.model.account;

import com.ixroren.mqc.api.model.MQCModelInfo;

public class MQCAccountInfo extends MQCModelInfo {


    /**
     * Values for type. The field itself starts at 0, which matches none of these until it is set.
     */
    public static final int TYPE_TRIAL = 1;
    public static final int TYPE_ACTIVE = 2;
    public static final int TYPE_INACTIVE = 3;


    private int userCount = 0;
    private int appCount = 0;
    private int hostCount = 0;
    private long expiry = 0;
    private String name = null;
    private String domain = null;
    private int type = 0;


    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getUserCount() {
        return this.userCount;
    }


    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getAppCount() {
        return this.appCount;
    }


    public void setHostCount(int hostCount) {
        this.hostCount = hostCount;
    }

    public int getHostCount() {
        return this.hostCount;
    }


    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public long getExpiry() {
        return this.expiry;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }


    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return this.domain;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    /**
     * The id is copied to any MQCModelInfo, but the account fields are copied only when the
     * destination is also an MQCAccountInfo. Other destination types receive just the id. Name and
     * domain are shared references, which is harmless because Java strings are immutable.
     */
    public void copyTo(MQCModelInfo paramModelInfo) {
        paramModelInfo.setId(getId());
        if ((paramModelInfo instanceof MQCAccountInfo)) {
            MQCAccountInfo info = (MQCAccountInfo) paramModelInfo;
            info.setUserCount(getUserCount());
            info.setAppCount(getAppCount());
            info.setHostCount(getHostCount());
            info.setType(getType());
            info.setExpiry(getExpiry());
            info.setDomain(getDomain());
            info.setName(getName());
        }
    }
}
