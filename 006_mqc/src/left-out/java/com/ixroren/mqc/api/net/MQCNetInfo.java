/*
 * Identity of a network endpoint made of an id, a version string and a username, each null until
 * set. It is used both for a node's own info and for a connection's local and remote ends.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCNetInfo implements MQCPublicApi {


    private String id = null;
    private String version = null;
    private String username = null;


    public MQCNetInfo() {
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }


    /**
     * Copies all three fields into the destination, overwriting its values with null wherever this
     * object has none.
     */
    public void copyTo(MQCNetInfo paramNetInfo) {
        paramNetInfo.setId(getId());
        paramNetInfo.setVersion(getVersion());
        paramNetInfo.setUsername(getUsername());
    }
}
