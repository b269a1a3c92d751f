/*
 * Mutable record of an end point's id, version and username, each null until set.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCNetInfo implements MQCPublicApi {

    private String m_strId = null;
    public void setId(String strId) {
        m_strId = strId;
    }
    public String getId() {
        return m_strId;
    }

    private String m_strVersion = null;
    public void setVersion(String strVersion) {
        m_strVersion = strVersion;
    }
    public String getVersion() {
        return m_strVersion;
    }

    private String m_strUsername = null;
    public void setUsername(String strUsername) {
        m_strUsername = strUsername;
    }
    public String getUsername() {
        return m_strUsername;
    }

    /**
     * Overwrites all three fields of the target, nulls included, so the target ends as a
     * field-by-field copy of this record.
     */
    public void copyTo(MQCNetInfo pInfo) {
        pInfo.setId( getId() );
        pInfo.setVersion( getVersion() );
        pInfo.setUsername( getUsername() );
    }

}
