/*
 * Returns a list of application records under the JSON key "app_info_list". It can be created
 * empty for Jackson or around an existing list. toString prints the list in the MQC short prefix
 * style for logging.
 */
package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOAppListResponse {

    //==========================================================================
    // Attributes
    //==========================================================================

    @JsonProperty("app_info_list")
    private List<WTOAppInfo> wtoAppInfoList;



    //==========================================================================
    // Constructors
    //==========================================================================

    //------------------------------------------------------------------------
    public WTOAppListResponse() {
    }

    //------------------------------------------------------------------------
    public WTOAppListResponse(List<WTOAppInfo> wtoAppInfoList) {
        // The list is kept by reference, not copied. A null list stays null, so callers of
        // getWtoAppInfoList must handle null as well as empty.
        this.wtoAppInfoList = wtoAppInfoList;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public List<WTOAppInfo> getWtoAppInfoList() {
        return wtoAppInfoList;
    }

    public void setWtoAppInfoList(List<WTOAppInfo> wtoAppInfoList) {
        this.wtoAppInfoList = wtoAppInfoList;
    }



    //==========================================================================
    // Overriding Methods
    //==========================================================================

    //------------------------------------------------------------------------
    @Override
    public String toString() {
        // Each record prints through WTOAppInfo.toString, including its users, parameters and
        // permissions, so large lists make long log lines.
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoAppInfoList", wtoAppInfoList)
                .toString();
    }

}
