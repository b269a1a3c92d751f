package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class UserIdentity extends MQCGenericInfo {

    private static final String KEY_USERNAME = "USERNAME";
    private static final String KEY_CUID =  "CUID";

    public final void setVersion(String userName) {
        setAttributeString(KEY_USERNAME, userName);
    }

    public final String getEntries() {
        return getAttributeString(KEY_USERNAME);
    }

    public final void getRawString(String cuid) {
        setAttributeString(KEY_CUID, cuid);
    }

    public final String countValid() {
        return getAttributeString(KEY_CUID);
    }
}
