/*
 * Holds one application record: its numeric id, the tool, host and app identifiers, its
 * parameters, users, display settings, permissions, and create and update times. Request and
 * response wrappers in this package carry it singly or in lists. Jackson maps most fields to
 * snake_case JSON keys through @JsonProperty. The constructors fill only the identity and content
 * fields, so the timestamps and permission list come later through setters or from JSON. toString
 * collects every field for logging and formats the two Calendar values through DateUtils.
 */
package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;
import com.ixroren.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOAppInfo {

    //==========================================================================
    // Attributes
    //==========================================================================

    private long id;

    @JsonProperty("tool_id")
    private String toolId;

    @JsonProperty("host_id")
    private String hostId;

    @JsonProperty("app_id")
    private String appId;

    /**
     * Lists are held by reference, with no copying or null check in the constructors or setters. A
     * missing key leaves null rather than an empty list, so callers must check before iterating.
     */
    @JsonProperty("app_param_list")
    private List<WTOAppParam> wtoAppParamList;

    @JsonProperty("user_list")
    private List<WTOUserInfo> wtoUserInfoList;

    @JsonProperty("app_display")
    private WTOAppDisplay wtoAppDisplay;

    /**
     * Calendar is mutable and stored by reference, so a caller that changes the Calendar it passed
     * in also changes this record's time.
     */
    @JsonProperty("create_time")
    private Calendar createTime;

    @JsonProperty("update_time")
    private Calendar updateTime;
    
    @JsonProperty("app_permission_list")
    private List <WTOAppPermission> wtoAppPermissionList;


    //==========================================================================
    // Constructors
    //==========================================================================

    //------------------------------------------------------------------------
    public WTOAppInfo() {
    }

    //------------------------------------------------------------------------
    public WTOAppInfo(long id) {
        // Only the id is set, and every other field stays null.
        this.id = id;
    }

    //------------------------------------------------------------------------
    public WTOAppInfo(long id, String toolId, String hostId, String appId,
            List<WTOAppParam> wtoAppParamList, List<WTOUserInfo> wtoUserInfoList,
            WTOAppDisplay wtoAppDisplay) {
        // Sets seven of the ten fields. createTime, updateTime and wtoAppPermissionList stay null
        // and must come from their setters or from JSON.
        this.id = id;
        this.toolId = toolId;
        this.hostId = hostId;
        this.appId = appId;
        this.wtoAppParamList = wtoAppParamList;
        this.wtoUserInfoList = wtoUserInfoList;
        this.wtoAppDisplay = wtoAppDisplay;
    }



    //==========================================================================
    // Getters and Setters
    //==========================================================================

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<WTOAppParam> getWtoAppParamList() {
        return wtoAppParamList;
    }

    public void setWtoAppParamList(List<WTOAppParam> wtoAppParamList) {
        this.wtoAppParamList = wtoAppParamList;
    }

    public List<WTOUserInfo> getWtoUserInfoList() {
        return wtoUserInfoList;
    }

    public void setWtoUserInfoList(List<WTOUserInfo> wtoUserInfoList) {
        this.wtoUserInfoList = wtoUserInfoList;
    }

    public WTOAppDisplay getWtoAppDisplay() {
        return wtoAppDisplay;
    }

    public void setWtoAppDisplay(WTOAppDisplay wtoAppDisplay) {
        this.wtoAppDisplay = wtoAppDisplay;
    }

    public Calendar getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    public Calendar getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Calendar updateTime) {
        this.updateTime = updateTime;
    }
    
    public List <WTOAppPermission> getWtoAppPermissionList () {
        return wtoAppPermissionList;
    }

    public void setWtoAppPermissionList (List <WTOAppPermission> wtoAppPermissionList) {
        this.wtoAppPermissionList = wtoAppPermissionList;
    }



    //==========================================================================
    // Overriding Methods
    //==========================================================================

    //------------------------------------------------------------------------
    @Override
    public String toString() {
        // Lists print through their elements' toString, so a record with many users or parameters
        // makes a long line. The two times go through DateUtils.toString instead of Calendar's own
        // lengthy toString.
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("id", id)
                .append("toolId", toolId)
                .append("hostId", hostId)
                .append("appId", appId)
                .append("wtoAppDisplay", wtoAppDisplay)
                .append("wtoUserInfoList", wtoUserInfoList)
                .append("wtoAppParamList", wtoAppParamList)
                .append("wtoAppPermissionList", wtoAppPermissionList)
                .append("createTime", DateUtils.toString(createTime))
                .append("updateTime", DateUtils.toString(updateTime))
                .toString();
    }
}
