package com.ixroren.mqc.ws.api.host;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;
import java.util.Calendar;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A host of an MQC account; location is a JSON string {cn,cv,tv}.
 */
public class WTOHostInfo {

    private String cuid;
    private String name;
    private String osType;
    private String osName;
    private String osVersion;
    private String version;
    private String location;
    @JsonProperty("create_time")
    private Calendar createTime;

    public WTOHostInfo() {
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Calendar getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("cuid", cuid)
                .append("name", name)
                .append("osType", osType)
                .append("osName", osName)
                .append("osVersion", osVersion)
                .append("version", version)
                .append("location", location)
                .append("createTime", createTime)
                .toString();
    }
}
