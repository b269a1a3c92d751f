/*
 * Typed view over a generic attribute container that describes one space: its name, path, status
 * and set of authorized usernames. Every accessor reads or writes the wrapped container directly.
 * The consumer sends and receives that same container, so changes made through setters appear in
 * it at once.
 */
package com.ixroren.mqc.service.space.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MQCSpaceInfo {

    private static final String NAME = "NAME";
    private static final String PATH = "PATH";
    private static final String AUTHORIZED_USERS = "AUTHORIZED_USERS";
    private static final String USER_USERNAME = "USER_USERNAME";
    private static final String STATUS = "STATUS";

    // Space status types
    public static final String STATUS_UNAVAILABLE = "UNAVAILABLE";
    public static final String STATUS_EMPTY = "EMPTY";
    public static final String STATUS_USED = "USED";

    /**
     * Either created empty or supplied by the caller, and never replaced, so wrapping a reply's
     * info means edits change that reply object.
     */
    private final MQCGenericInfo genericInfo;

    public MQCSpaceInfo() {
        this.genericInfo = new MQCGenericInfo();
    }

    public MQCSpaceInfo(MQCGenericInfo genericInfo) {
        this.genericInfo = genericInfo;
    }

    public String getName() { return genericInfo.getAttributeString(NAME); }

    public void setName(String name) {
        genericInfo.setAttributeString(NAME, name);
    }

    public String getPath() { return genericInfo.getAttributeString(PATH); }

    public void setPath(String path) {
        genericInfo.setAttributeString(PATH, path);
    }

    /**
     * Returns null, not an empty set, when no AUTHORIZED_USERS list is stored, while an empty
     * stored list gives an empty set. Duplicate usernames in the list collapse into one entry.
     */
    public Set<String> getAuthorizedUsers() {
        Set<String> authorizedUsers = null;
        List<MQCGenericInfo> userList = genericInfo.getAttributeInfoList(AUTHORIZED_USERS);
        if (null != userList) {
            authorizedUsers = new HashSet<>();
            for(MQCGenericInfo userInfo : userList) {
                authorizedUsers.add(userInfo.getAttributeString(USER_USERNAME));
            }
        }
        return authorizedUsers;
    }

    /**
     * A null set is ignored and leaves any stored list in place. Otherwise the whole list is
     * replaced, with each username wrapped in its own container under USER_USERNAME.
     */
    public void setAuthorizedUsers(Set<String> authorizedUsers) {
        if (null != authorizedUsers) {
            List<MQCGenericInfo> userList = new ArrayList<>();
            for(String username : authorizedUsers) {
                MQCGenericInfo userInfo = new MQCGenericInfo();
                userInfo.setAttributeString(USER_USERNAME, username);
                userList.add(userInfo);
            }
            genericInfo.setAttributeInfoList(AUTHORIZED_USERS, userList);
        }
    }

    public String getStatus() { return genericInfo.getAttributeString(STATUS); }

    public void setStatus(String status) {
        genericInfo.setAttributeString(STATUS, status);
    }

    public MQCGenericInfo genericInfo() {
        return this.genericInfo;
    }
}
