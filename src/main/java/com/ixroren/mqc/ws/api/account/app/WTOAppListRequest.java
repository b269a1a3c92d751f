/*
 * Carries a user and a list of application records as one request body, under the JSON keys
 * "user_info" and "app_info_list". Constructors accept either part alone or both. Whichever part
 * is not given stays null until a setter or Jackson fills it. toString prints both parts in the
 * MQC short prefix style.
 */
package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOAppListRequest implements Serializable {

    //==========================================================================
    // Attributes
    //==========================================================================

    @JsonProperty("user_info")
    private WTOUserInfo wtoUserInfo;

    @JsonProperty("app_info_list")
    private List<WTOAppInfo> wtoAppInfoList;



    //==========================================================================
    // Constructors
    //==========================================================================

    public WTOAppListRequest() {

    }

    //------------------------------------------------------------------------
    public WTOAppListRequest(WTOUserInfo wtoUserInfo) {
        // Only the user is set, and the app list stays null, not empty.
        this.wtoUserInfo = wtoUserInfo;
    }

    //------------------------------------------------------------------------
    public WTOAppListRequest(List<WTOAppInfo> wtoAppInfoList) {
        // The two one-argument constructors differ only in parameter type, so a call with a bare
        // null argument is ambiguous and does not compile. Cast the null to pick one.
        this.wtoAppInfoList = wtoAppInfoList;
    }

    //------------------------------------------------------------------------
    public WTOAppListRequest(WTOUserInfo wtoUserInfo, List<WTOAppInfo> wtoAppInfoList) {
        this.wtoUserInfo = wtoUserInfo;
        // The list is stored as given, so the request and the caller share one list and later
        // additions on either side show in both.
        this.wtoAppInfoList = wtoAppInfoList;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public WTOUserInfo getWtoUserInfo() {
        return wtoUserInfo;
    }

    public void setWtoUserInfo(WTOUserInfo wtoUserInfo) {
        this.wtoUserInfo = wtoUserInfo;
    }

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
        // Every app in the list is printed in full through WTOAppInfo.toString.
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoUserInfo", wtoUserInfo)
                .append("wtoAppInfoList", wtoAppInfoList)
                .toString();
    }
}
