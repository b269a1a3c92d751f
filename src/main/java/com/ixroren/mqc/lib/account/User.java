package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.util.TextUtil;

public final class User extends Entity {

    private Permissions permissions = new Permissions();
    private String username = null;
    private String name2 = null;
    private String email = null;
    private String role = null;
    private int kind = 0;

    public final Permissions getPermissions() { return permissions; }

    public final boolean matchesUsername(String otherUsername) {

        return TextUtil.equalsIgnoreCaseNullSafe(otherUsername, username);

    }

    public final void setUsername(String usrName) {
        if(usrName != null) {
            username = usrName.toLowerCase();
        } else {
            username = null;
        }
    }

    public final String getUsername() { return username; }

    public final void setName2(String paramName2) {
        name2 = paramName2;
    }

    public final String getName2() {
        return name2;
    }

    public final void setEmail(String paramEmail) {
        email = paramEmail;
    }

    public final String getEmail() {
        return email;
    }

    public final void setRole(String paramRole) {
        role = paramRole;
    }

    public final String getRole() {
        return role;
    }

    public final void setActive(boolean active) {
        kind = active ? 1 : 0;
    }

    public final boolean isActive() {
        if(kind > 0) {
            return true;
        }
        return false;
    }

    public final void setKind(int mKind) {
        kind = mKind;
    }

    private int getKind() {
        return kind;
    }

    @Override
    public final void copyFrom(Entity sourceEntity) {

        if(sourceEntity instanceof User == false) {
            return;
        }
        User sourceUser = (User)sourceEntity;

        setUsername(sourceUser.username);
        name2 = sourceUser.name2;
        email = sourceUser.email;
        kind = sourceUser.kind;
    }
}
