/*
 * Pairs a username with a CUID, both kept as string attributes under fixed keys in the inherited
 * MQCGenericInfo store, with no case change or checks.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class UserIdentity extends MQCGenericInfo {

    private static final String KEY_USERNAME = "USERNAME";
    private static final String KEY_CUID =  "CUID";

    public final void setUsername(String userName) {
        setAttributeString(KEY_USERNAME, userName);
    }

    public final String getUsername() {
        return getAttributeString(KEY_USERNAME);
    }

    public final void setCuid(String cuid) {
        setAttributeString(KEY_CUID, cuid);
    }

    public final String getCuid() {
        return getAttributeString(KEY_CUID);
    }
}
