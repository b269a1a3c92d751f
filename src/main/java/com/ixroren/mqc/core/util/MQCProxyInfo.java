package com.ixroren.mqc.core.util;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCStringUtil;

/**
 * Proxy settings (host, port and optional credentials), passed between the console and the service.
 */
public class MQCProxyInfo extends MQCGenericInfo {
    static final String ATTR_HOST = "HOST";
    static final String ATTR_PORT = "PORT";
    static final String ATTR_USER = "USER";
    static final String ATTR_PASSWORD = "PASSWORD";

    public String getProxyHost() {
        return getAttributeString(ATTR_HOST);
    }

    public int getProxyPort() {
        return getAttributeInt(ATTR_PORT);
    }

    public boolean isProxySet() {
        return !MQCStringUtil.isEmpty(getProxyHost()) && getProxyPort() > 0;
    }

    public boolean isProxyAuthSet() {
        return !MQCStringUtil.isEmpty(getAttributeString(ATTR_USER));
    }
}
