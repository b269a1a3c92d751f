/*
 * Returns one application's details under the JSON key "app_info", the same key the app action
 * request uses, so both directions share one shape. It can be created empty for Jackson or around
 * a WTOAppInfo. toString prints the details in the MQC short prefix style.
 */
package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOAppActionResponse {

    //==========================================================================
    // Attributes
    //==========================================================================

    @JsonProperty("app_info")
    private WTOAppInfo wtoAppInfo;



    //==========================================================================
    // Constructors
    //==========================================================================

    public WTOAppActionResponse() {

    }

    //------------------------------------------------------------------------
    public WTOAppActionResponse(WTOAppInfo wtoAppInfo) {
        // The given object is stored as is, so the response shares it with whoever built it and
        // later changes to it change what gets written.
        this.wtoAppInfo = wtoAppInfo;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public WTOAppInfo getWtoAppInfo() {
        return wtoAppInfo;
    }

    public void setWtoAppInfo(WTOAppInfo wtoAppInfo) {
        this.wtoAppInfo = wtoAppInfo;
    }



    //==========================================================================
    // Overriding Methods
    //==========================================================================

    //------------------------------------------------------------------------
    @Override
    public String toString() {
        // Prints the field under its Java name "wtoAppInfo", not its JSON key.
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoAppInfo", wtoAppInfo)
                .toString();
    }

}
