/*
 * Stores two deny flags, modify and manage, as booleans under fixed keys in the inherited
 * MQCGenericInfo store.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class Permissions extends MQCGenericInfo {

    /**
     * UserMapper reads these flags from a bundle under the different keys DenyModify and
     * DenyManage.
     */
    private static final String KEY_DENY_MODIFY = "DENY_MODIFY";
    private static final String KEY_DENY_MANAGE = "DENY_MANAGE";

    public final void setDenyModify(boolean deny) {
        setAttributeBool(KEY_DENY_MODIFY, deny);
    }

    private boolean getDenyModify() {
        return getAttributeBool(KEY_DENY_MODIFY);
    }

    public final void setDenyManage(boolean deny) {
        setAttributeBool(KEY_DENY_MANAGE, deny);
    }

    private boolean getDenyManage() {
        return getAttributeBool(KEY_DENY_MANAGE);
    }
}
