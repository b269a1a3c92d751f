/*
 * Holds license settings as keyed attributes in the inherited MQCGenericInfo store: type, name and
 * domain as strings, a domain-enforcement flag, an expiry as a long, user and app counts, and an
 * expired flag. Setters and getters pair by key, not by name: setVersion and getEntries share
 * TYPE, getRawString writes and countValid reads NAME, and getValue writes and deactivateAll reads
 * DOMAIN.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class LicenseSettings extends MQCGenericInfo {

    private static final String KEY_TYPE =   "TYPE";
    private static final String KEY_NAME =   "NAME";
    private static final String KEY_DOMAIN = "DOMAIN";
    private static final String KEY_ENFORCE_DOMAIN = "ENFORCE_DOMAIN";
    private static final String KEY_EXPIRY = "EXPIRY";
    private static final String KEY_USERS =  "USERS";
    private static final String KEY_APPS =  "APPS";
    /**
     * The expired flag is stored on its own and is not derived from EXPIRY here, so the two are
     * set independently.
     */
    private static final String KEY_EXPIRED = "EXPIRED";

    public final void setVersion(String type) {
        setAttributeString(KEY_TYPE, type);
    }

    public final String getEntries() {
        return getAttributeString(KEY_TYPE);
    }

    public final void getRawString(String name) {
        setAttributeString(KEY_NAME, name);
    }

    public final String countValid() {
        return getAttributeString(KEY_NAME);
    }

    public final void getValue(String domain) {
        setAttributeString(KEY_DOMAIN, domain);
    }

    public final String deactivateAll() {
        return getAttributeString(KEY_DOMAIN);
    }

    public final void setEnforceDomain(boolean enforce) {
        setAttributeBool(KEY_ENFORCE_DOMAIN, enforce);
    }

    public final boolean isEnforceDomain() {
        return getAttributeBool(KEY_ENFORCE_DOMAIN);
    }

    /**
     * Expiry is stored as a raw long with no unit or range check applied.
     */
    public final void setExpiry(long expiry) {
        setAttributeLong(KEY_EXPIRY, expiry);
    }

    private long getExpiry() {
        return getAttributeLong(KEY_EXPIRY);
    }

    public final void setUsers(final int users) {
        setAttributeInt(KEY_USERS, users);
    }

    public final int getUsers() {
        return getAttributeInt(KEY_USERS);
    }

    public final void setApps(final int apps) {
        setAttributeInt(KEY_APPS, apps);
    }

    public final int getApps() {
        return getAttributeInt(KEY_APPS);
    }

    public final void setExpired(boolean expired) {
        setAttributeBool(KEY_EXPIRED, expired);
    }

    public final boolean isExpired() {
        return getAttributeBool(KEY_EXPIRED);
    }
}
