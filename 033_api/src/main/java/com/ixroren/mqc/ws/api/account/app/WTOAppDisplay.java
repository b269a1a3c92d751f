package com.ixroren.mqc.ws.api.account.app;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * How an app is shown: title, label, description and version.
 */
public class WTOAppDisplay {

    private String title;
    private String label;
    private String description;
    private String version;

    public WTOAppDisplay() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("title", title)
                .append("label", label)
                .append("description", description)
                .append("version", version)
                .toString();
    }
}
