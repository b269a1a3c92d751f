/*
 * Mirrors the account action request as the reply body, with the same account and user parts under
 * the same JSON keys "account_info" and "user_info". Unlike the request, it does not implement
 * Serializable. A reply can be built empty for Jackson, with only the account part, or with both
 * parts. toString prints both parts in the MQC short prefix style.
 */
package com.ixroren.mqc.ws.api.account;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOAccountActionResponse {

    //==========================================================================
    // Attributes
    //==========================================================================

    @JsonProperty("account_info")
    private WTOAccountInfo wtoAccountInfo;

    @JsonProperty("user_info")
    private WTOUserInfo wtoUserInfo;



    //==========================================================================
    // Constructors
    //==========================================================================

    public WTOAccountActionResponse() {

    }

    //------------------------------------------------------------------------
    public WTOAccountActionResponse(WTOAccountInfo wtoAccountInfo) {
        // The user part is left null here. Whether "user_info" is then written as JSON null or
        // left out depends on how the mapper is configured.
        this.wtoAccountInfo = wtoAccountInfo;
    }

    //------------------------------------------------------------------------
    public WTOAccountActionResponse(
            WTOAccountInfo wtoAccountInfo,
            WTOUserInfo wtoUserInfo
    ) {
        // Both references are stored as given, with no null check or copy.
        this.wtoAccountInfo = wtoAccountInfo;
        this.wtoUserInfo = wtoUserInfo;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public WTOAccountInfo getWtoAccountInfo() {
        return wtoAccountInfo;
    }

    public void setWtoAccountInfo(WTOAccountInfo wtoAccountInfo) {
        this.wtoAccountInfo = wtoAccountInfo;
    }

    public WTOUserInfo getWtoUserInfo() {
        return wtoUserInfo;
    }

    public void setWtoUserInfo(WTOUserInfo wtoUserInfo) {
        this.wtoUserInfo = wtoUserInfo;
    }



    //==========================================================================
    // Overriding Methods
    //==========================================================================

    //------------------------------------------------------------------------
    @Override
    public String toString() {
        // Fields are printed under their Java names, not their JSON keys, so a log line reads
        // "wtoAccountInfo" where the wire format says "account_info".
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoAccountInfo", wtoAccountInfo)
                .append("wtoUserInfo", wtoUserInfo)
                .toString();
    }

}
