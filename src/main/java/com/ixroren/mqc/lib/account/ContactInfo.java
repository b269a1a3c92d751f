/*
 * Plain holder for display details (title, label, description, version and icon), each read and
 * written through its own accessor with no checks.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.lib.util.MQCIcon;

public final class ContactInfo {

    /**
     * All fields start null and stay null until set; Tenant.toString, for one, prints "null" for a
     * missing title.
     */
    private String title = null;
    private String label = null;
    private String description = null;
    private String version = null;
    private MQCIcon icon = null;

    public final void setTitle(String paramTitle) {
        title = paramTitle;
    }

    public final String getTitle() {
        return title;
    }

    public final void setLabel(String paramLabel) {
        label = paramLabel;
    }

    public final String getLabel() {
        return label;
    }

    public final void setDescription(String paramDescription) {
        description = paramDescription;
    }

    public final String getDescription() {
        return description;
    }

    public final void setVersion(String paramVersion) {
        version = paramVersion;
    }

    public final String getVersion() {
        return version;
    }

    public final void setIcon(MQCIcon paramIcon) {
        icon = paramIcon;
    }

    public final MQCIcon getIcon() {
        return icon;
    }

}
