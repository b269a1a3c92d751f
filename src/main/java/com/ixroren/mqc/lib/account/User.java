/*
 * Represents a user account with a lower-cased username, display name, email, password,
 * permissions and an integer type that also serves as the admin flag. Username matching ignores
 * case, and copyFrom copies profile fields from another User.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.util.TextUtil;

public final class User extends Entity {

    private Permissions permissions = new Permissions();
    private String username = null;
    private String displayName = null;
    private String email = null;
    private String password = null;
    private int type = 0;

    public final Permissions getPermissions() { return permissions; }

    public final boolean matchesUsername(String otherUsername) {

        return TextUtil.equalsIgnoreCaseNullSafe(otherUsername, username);

    }

    /**
     * Null stays null; anything else is lower-cased, so "Alice" becomes "alice".
     */
    public final void setUsername(String usrName) {
        if(usrName != null) {
            username = usrName.toLowerCase();
        } else {
            username = null;
        }
    }

    public final String getUsername() { return username; }

    public final void setDisplayName(String paramDisplayName) {
        displayName = paramDisplayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setEmail(String paramEmail) {
        email = paramEmail;
    }

    public final String getEmail() {
        return email;
    }

    public final void setPassword(String paramPassword) {
        password = paramPassword;
    }

    public final String getPassword() {
        return password;
    }

    public final void setAdmin(boolean admin) {
        type = admin ? 1 : 0;
    }

    public final boolean isAdmin() {
        // Any positive type counts as admin: type 2 gives true while 0 or -1 give false, and
        // setAdmin only writes 1 or 0.
        if(type > 0) {
            return true;
        }
        return false;
    }

    public final void setType(int type) {
        this.type = type;
    }

    private int getType() {
        return type;
    }

    @Override
    public final void copyFrom(Entity sourceEntity) {

        // A non-User source is ignored; id, password and permissions keep their current values.
        if(sourceEntity instanceof User == false) {
            return;
        }
        User sourceUser = (User)sourceEntity;

        setUsername(sourceUser.username);
        displayName = sourceUser.displayName;
        email = sourceUser.email;
        type = sourceUser.type;
    }
}
