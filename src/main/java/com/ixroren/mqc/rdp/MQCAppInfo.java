/*
 * Holds descriptive data for one application: id, name, description, path and an icon set, each
 * null until set except the id and icon, which the constructor and field initializer fill.
 */
package com.ixroren.mqc.rdp;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCAppInfo implements MQCPublicApi {

    /**
     * Application ID
     */
    private String id = null;

    /**
     * Application name
     */
    private String name = null;

    /**
     * Application description
     */
    private String description = null;

    /**
     * Application path
     */
    private String path = null;

    /**
     * Application icon
     */
    private MQCAppIcon icon = new MQCAppIcon();

    public MQCAppInfo() {
        // The default id is the decimal text of this object's hashCode, so hash 12345 gives
        // "12345"; callers may replace it with setId.
        setId(new StringBuilder().append(hashCode()).toString());
    }

    public void setId(String s) {
        id = s;
    }

    public String getId() {
        return(id);
    }

    public void setName(String s) {
        name = s;
    }

    public String getName() {
        return(name);
    }

    public void setDescription(String s) {
        description = s;
    }

    public String getDescription() {
        return(description);
    }

    public void setPath(String s) {
        path = s;
    }

    public String getPath() {
        return(path);
    }

    /**
     * No setter exists, so icons are changed by calling setIconData on this returned object.
     */
    public MQCAppIcon getIcon() {
        return(icon);
    }

}
