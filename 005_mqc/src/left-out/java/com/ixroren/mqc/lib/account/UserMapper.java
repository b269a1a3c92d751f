package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class UserMapper {

    private static MQCGenericInfo toBundle(User user) {

        MQCGenericInfo bundle = new MQCGenericInfo();

        bundle.setString("USERNAME", user.getUsername());
        bundle.setString("NAME", user.getName2());
        bundle.setString("EMAIL", user.getEmail());
        bundle.setInt("TYPE", user.isActive() ? 1 : 0);

        return bundle;
    }

    private static void fillUser(MQCGenericInfo bundle, User user) {

        String userName = bundle.getString("USERNAME");
        String displayName = bundle.getString("NAME");
        String email = bundle.getString("EMAIL");
        int flags = bundle.getInt("TYPE");

        user.setName(userName);
        user.setUsername(userName);
        user.setName2(displayName);
        user.setEmail(email);
        user.setKind(flags);

        Permissions permissions = user.getPermissions();

        MQCGenericInfo permissionsInfo = null;
        String permSource = "PERMISSION_INFO";
        if(bundle != null) {
            permissionsInfo = bundle.getInfo(permSource);
            if(permissionsInfo != null) {
                boolean denyModify = permissionsInfo.getBoolean("DenyModify");
                boolean denyManage = permissionsInfo.getBoolean("DenyManage");

                permissions.setDenyModify(denyModify);
                permissions.setDenyManage(denyManage);
            }
        }
    }

    private static void fillPermissions(MQCGenericInfo bundle, Permissions permissions) {

        MQCGenericInfo permissionsInfo = null;
        if(bundle != null) {
            permissionsInfo = bundle.getInfo("PERMISSION_INFO");
            if(permissionsInfo != null) {
                boolean denyModify = permissionsInfo.getBoolean("DenyModify");
                boolean denyManage = permissionsInfo.getBoolean("DenyManage");

                permissions.setDenyModify(denyModify);
                permissions.setDenyManage(denyManage);
            }
        }
    }

}
