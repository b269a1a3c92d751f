package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A user allowed to use an app.
 */
public class WTOAppPermission {

    private String username;

    public WTOAppPermission() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("username", username)
                .toString();
    }
}
