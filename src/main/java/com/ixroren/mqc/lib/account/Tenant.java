/*
 * Models a tenant entity: ids linking it to a host, tool and app, string parameters, display
 * details, member usernames, permissions, a note and a legacy flag. Parameter keys are upper-cased
 * and usernames lower-cased on every add and lookup, so both match case-insensitively when callers
 * use these methods.
 */
package com.ixroren.mqc.lib.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Tenant extends Entity {

    private String hostId = null;
    private String toolId = null;
    private String appId = null;
    /**
     * Maps upper-cased keys to string values; getParamKeys returns the live key set, so removing a
     * key there removes the entry.
     */
    private HashMap params = new HashMap();
    private ContactInfo displayInfo = new ContactInfo();
    private ArrayList users = new ArrayList();
    private Permissions permissions = new Permissions();
    private String note = null;

    private boolean legacy = false;

    public final void setLegacy(boolean legacy) { this.legacy = legacy; }
    public final boolean isLegacy() { return legacy; }

    public final Permissions getPermissions() { return permissions; }

    public final void setHostId(String paramHostId) {
        hostId = paramHostId;
    }

    public final String getHostId() {
        return hostId;
    }

    public final void setToolId(String paramToolId) {
        toolId = paramToolId;
    }

    public final String getToolId() {
        return toolId;
    }

    public final void setAppId(String paramAppId) {
        appId = paramAppId;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setNote(String paramNote) {
        note = paramNote;
    }

    public final String getNote() {
        return note;
    }


    private void clearParams() {
        params.clear();
    }

    public final Set getParamKeys() {
        return params.keySet();
    }

    /**
     * A null key throws NullPointerException from toUpperCase; putParam("mode", "x") followed by
     * getParam("MODE") returns "x".
     */
    public final void putParam(String key, String value) {
        params.put(key.toUpperCase(), value);
    }

    public final String getParam(String key) {
        return (String)params.get(key.toUpperCase());
    }

    public final boolean hasTrueParam(String key) {
        String attrValue = getParam(key);
        // Accepts "true" or "1" in any case: "TRUE" gives true, while "yes" or a missing key gives
        // false.
        if(attrValue != null && (attrValue.equalsIgnoreCase("true") || attrValue.equalsIgnoreCase("1"))) {
            return true;
        }
        return false;
    }

    public final ContactInfo getDisplayInfo() {
        return displayInfo;
    }

    /**
     * Returns the internal list itself, so entries added through it skip addUser's lower-casing
     * and duplicate check.
     */
    public final List getUsers() {
        return users;
    }


    public final void addUser(String username) {

        String lcUsername = username.toLowerCase();

        // Usernames are stored lower-cased and at most once, so adding "Bob" then "BOB" keeps a
        // single "bob".
        if( !users.contains(lcUsername) ) {
            users.add(lcUsername);
        }
    }

    public final void removeUser(String username) {

        String lcUsername = username.toLowerCase();

        users.remove(lcUsername);
    }

    public final boolean hasUser(String username) {

        String lcUsername = username.toLowerCase();

        return users.contains(lcUsername);
    }

    public final void clearUsers() {
        users.clear();
    }

    @Override
    public final String toString() {
        return "" + displayInfo.getTitle();
    }

    @Override
    public final void copyFrom(Entity sourceEntity) {

        // A non-Tenant source is ignored without error; id, toolId, note, legacy and permissions
        // keep their current values.
        if(sourceEntity instanceof Tenant == false) {
            return;
        }
        Tenant sourceTenant = (Tenant)sourceEntity;

        hostId = sourceTenant.hostId;
        appId = sourceTenant.appId;

        users.clear();
        Iterator iterator = sourceTenant.users.iterator();
        while (iterator.hasNext()) {
            String username = (String)iterator.next();
            // Re-adding through addUser keeps the lower-case, no-duplicate rule.
            addUser(username);
        }

        params.clear();
        iterator = sourceTenant.params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            // Source keys are already upper-cased, so putParam stores them unchanged.
            putParam(key, sourceTenant.getParam(key));
        }

        // Fields are copied one by one into this tenant's own ContactInfo, so the tenants do not
        // share that object, though the icon reference is shared.
        displayInfo.setIcon(sourceTenant.displayInfo.getIcon());
        displayInfo.setTitle(sourceTenant.displayInfo.getTitle());
        displayInfo.setLabel(sourceTenant.displayInfo.getLabel());
        displayInfo.setDescription(sourceTenant.displayInfo.getDescription());
        displayInfo.setVersion(sourceTenant.displayInfo.getVersion());
    }
}
