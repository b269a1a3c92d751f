/*
 * Holds one user-info value as a JSON request body under the key user_info, using the codehaus
 * Jackson annotation. The no-arg constructor and setter let the mapper fill it, and the other
 * constructor builds it directly.
 */
package com.ixroren.mqc.ws.api.account.user;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOUserActionRequest implements Serializable {

    /**
     * Stays null if the JSON has no user_info key, since nothing sets a default.
     */
    @JsonProperty("user_info")
    private WTOUserInfo wtoUserInfo;

    public WTOUserActionRequest() {
        super();
    }

    public WTOUserActionRequest(WTOUserInfo wtoUserInfo) {
        super();
        this.wtoUserInfo = wtoUserInfo;
    }

    public WTOUserInfo getWtoUserInfo() {
        return wtoUserInfo;
    }

    public void setWtoUserInfo(WTOUserInfo wtoUserInfo) {
        this.wtoUserInfo = wtoUserInfo;
    }

    /**
     * Prints only the nested user info in the short prefix style, so its text depends on
     * WTOUserInfo's own toString.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoUserInfo", wtoUserInfo)
                .toString();
    }

}
