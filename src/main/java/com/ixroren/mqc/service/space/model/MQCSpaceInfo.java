/*
 * Wraps a generic attribute map as a space record, storing name, path, status and authorized users
 * as keyed attributes of that one map. Authorized users are kept as a list of nested maps, each
 * holding one username. genericInfo returns the same map, so the setters change what a caller
 * later sends.
 */
package com.ixroren.mqc.service.space.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper class for the space info, used by the Space service.
 */
public class MQCSpaceInfo implements MQCPublicApi {

    /**
     * The username key is used inside each nested authorized-user entry, not on the space map
     * itself.
     */
    private static final String KEY_NAME = "NAME";
    private static final String KEY_PATH = "PATH";
    private static final String KEY_AUTHORIZED_USERS = "AUTHORIZED_USERS";
    private static final String KEY_USER_USERNAME = "USER_USERNAME";
    private static final String KEY_STATUS = "STATUS";

    public static final String STATUS_UNAVAILABLE = "UNAVAILABLE";
    public static final String STATUS_EMPTY = "EMPTY";
    public static final String STATUS_USED = "USED";

    private final MQCGenericInfo info;

    public MQCSpaceInfo() {
        this.info = new MQCGenericInfo();
    }

    /**
     * Keeps the given map itself, so edits through this wrapper also show in the caller's map.
     */
    public MQCSpaceInfo(MQCGenericInfo info) {
        this.info = info;
    }

    public String getName() {
        return info.getAttributeString(KEY_NAME);
    }

    public void setName(String name) {
        info.setAttributeString(KEY_NAME, name);
    }

    public String getPath() {
        return info.getAttributeString(KEY_PATH);
    }

    public void setPath(String path) {
        info.setAttributeString(KEY_PATH, path);
    }

    public Set<String> getAuthorizedUsers() {
        Set<String> users = null;
        List<MQCGenericInfo> authorizedUsers = info.getAttributeInfoList(KEY_AUTHORIZED_USERS);
        // An absent list gives null, while an empty list gives an empty set.
        if (authorizedUsers != null) {
            users = new HashSet<>();
            for (MQCGenericInfo authorizedUser : authorizedUsers) {
                // Duplicate usernames collapse into one set entry.
                users.add(authorizedUser.getAttributeString(KEY_USER_USERNAME));
            }
        }
        return users;
    }

    public void setAuthorizedUsers(Set<String> users) {
        // A null set leaves any stored list unchanged instead of clearing it.
        if (users != null) {
            List<MQCGenericInfo> authorizedUsers = new ArrayList<>();
            for (String user : users) {
                MQCGenericInfo authorizedUser = new MQCGenericInfo();
                authorizedUser.setAttributeString(KEY_USER_USERNAME, user);
                authorizedUsers.add(authorizedUser);
            }
            info.setAttributeInfoList(KEY_AUTHORIZED_USERS, authorizedUsers);
        }
    }

    public String getStatus() {
        return info.getAttributeString(KEY_STATUS);
    }

    public void setStatus(String status) {
        info.setAttributeString(KEY_STATUS, status);
    }

    public MQCGenericInfo genericInfo() {
        return info;
    }
}
