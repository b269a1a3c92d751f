package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A parameter of an app: name and value.
 */
public class WTOAppParam {

    private String name;
    private String value;

    public WTOAppParam() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("name", name)
                .append("value", value)
                .toString();
    }
}
