/*
 * Tells a host query whether to include legacy hosts, sent in JSON as include_legacy_hosts. The
 * no-arg constructor and setter serve the JSON mapper, and the other constructor sets the flag
 * directly.
 */
package com.ixroren.mqc.ws.api.host;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public class WTOHostActionRequest implements Serializable {
    /**
     * A primitive boolean, so an absent key or the no-arg constructor leaves it false rather than
     * null.
     */
    @JsonProperty(value = "include_legacy_hosts")
    private boolean includeLegacyHosts;

    public WTOHostActionRequest() {
        super();
    }

    public WTOHostActionRequest(boolean includeLegacyHosts) {
        super();
        this.includeLegacyHosts = includeLegacyHosts;
    }

    public boolean isIncludeLegacyHosts() {
        return includeLegacyHosts;
    }

    public void setIncludeLegacyHosts(boolean includeLegacyHosts) {
        this.includeLegacyHosts = includeLegacyHosts;
    }

    /**
     * Shows the flag as true or false in the short prefix style.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("includeLegacyHosts", includeLegacyHosts)
                .toString();
    }
}
