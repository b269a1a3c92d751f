/*
 * Converts between User objects and MQCGenericInfo bundles keyed by USERNAME, NAME, EMAIL and
 * TYPE, and copies deny flags from a nested PERMISSION_INFO bundle. toBundle writes only profile
 * fields, while fillUser and fillPermissions read a bundle back into an existing User or
 * Permissions object.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class UserMapper {

    private static MQCGenericInfo toBundle(User user) {

        MQCGenericInfo bundle = new MQCGenericInfo();

        bundle.setAttributeString("USERNAME", user.getUsername());
        bundle.setAttributeString("NAME", user.getDisplayName());
        bundle.setAttributeString("EMAIL", user.getEmail());
        // isAdmin reduces the type to 0 or 1, so a user with type 5 comes back as type 1 through
        // fillUser.
        bundle.setAttributeInt("TYPE", user.isAdmin() ? 1 : 0);

        return bundle;
    }

    private static void fillUser(MQCGenericInfo bundle, User user) {

        String userName = bundle.getAttributeString("USERNAME");
        String displayName = bundle.getAttributeString("NAME");
        String email = bundle.getAttributeString("EMAIL");
        int type = bundle.getAttributeInt("TYPE");

        // The id keeps the bundle's original case while setUsername lower-cases, so "Bob" gives id
        // "Bob" and username "bob".
        user.setId(userName);
        user.setUsername(userName);
        user.setDisplayName(displayName);
        user.setEmail(email);
        user.setType(type);

        Permissions permissions = user.getPermissions();

        MQCGenericInfo permissionsInfo = null;
        String permSource = "PERMISSION_INFO";
        if(bundle != null) {
            permissionsInfo = bundle.getAttributeInfo(permSource);
            // Without a nested PERMISSION_INFO bundle the user's permissions stay as they were.
            if(permissionsInfo != null) {
                boolean denyModify = permissionsInfo.getAttributeBool("DenyModify");
                boolean denyManage = permissionsInfo.getAttributeBool("DenyManage");

                permissions.setDenyModify(denyModify);
                permissions.setDenyManage(denyManage);
            }
        }
    }

    private static void fillPermissions(MQCGenericInfo bundle, Permissions permissions) {

        MQCGenericInfo permissionsInfo = null;
        if(bundle != null) {
            permissionsInfo = bundle.getAttributeInfo("PERMISSION_INFO");
            if(permissionsInfo != null) {
                boolean denyModify = permissionsInfo.getAttributeBool("DenyModify");
                boolean denyManage = permissionsInfo.getAttributeBool("DenyManage");

                permissions.setDenyModify(denyModify);
                permissions.setDenyManage(denyManage);
            }
        }
    }

}
