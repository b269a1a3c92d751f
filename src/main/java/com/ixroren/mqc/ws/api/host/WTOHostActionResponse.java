/*
 * Returns host details as a list under the JSON key host_info_list, filled either by the JSON
 * mapper through the setter or by the list constructor.
 */
package com.ixroren.mqc.ws.api.host;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOHostActionResponse {
    /**
     * Null, not an empty list, when the no-arg constructor is used and the key is absent.
     */
    @JsonProperty(value = "host_info_list")
    private List<WTOHostInfo> wtoHostInfoList;

    public WTOHostActionResponse() {
        super();
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through this response.
     */
    public WTOHostActionResponse(List<WTOHostInfo> wtoHostInfoList) {
        this.wtoHostInfoList = wtoHostInfoList;
    }

    public List<WTOHostInfo> getWtoHostInfoList() {
        return wtoHostInfoList;
    }

    public void setWtoHostInfoList(List<WTOHostInfo> wtoHostInfoList) {
        this.wtoHostInfoList = wtoHostInfoList;
    }

    /**
     * Prints null, or each element through WTOHostInfo's own toString.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("wtoHostInfoList", wtoHostInfoList)
                .toString();
    }
}
