/*
 * Abstract base for one network link: it keeps a status flag and local and remote MQCNetInfo
 * records, and leaves closing and sending to subclasses, which move the status through setStatus.
 * The three-argument sendRequest forwards to the abstract four-argument form with a 15000 ms
 * timeout.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCNetConnection implements MQCPublicApi {

    protected static final int STATUS_CLOSED = 0;
    protected static final int STATUS_ONLINE = 1;

    private static final int TIMEOUT_DEFAULT = 15000; // 15 seconds
    
    private MQCNetInfo m_pLocalInfo = new MQCNetInfo();
    private MQCNetInfo m_pRemoteInfo = new MQCNetInfo();

    private int m_iStatus = STATUS_CLOSED;

    protected void setStatus( int iStatus ) {
        m_iStatus = iStatus;
    }
    /**
     * Any status other than STATUS_CLOSED counts as open, so an int passed to setStatus that is
     * neither constant still reads as open but not online.
     */
    public boolean isOpen() {
        return m_iStatus!=STATUS_CLOSED;
    }
    public boolean isOnline() {
        return m_iStatus == STATUS_ONLINE;
    }

    public MQCNetInfo getLocalInfo() {
        return m_pLocalInfo;
    }
    public MQCNetInfo getRemoteInfo() {
        return m_pRemoteInfo;
    }

    public abstract void close();

    public boolean sendRequest(String strUtilityId, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
        // Send Request, using default timeout
        return sendRequest( strUtilityId, pRequest, pResponse, TIMEOUT_DEFAULT );
    }
    public abstract boolean sendRequest(String strUtilityId, MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout);

    public abstract boolean sendData(String strUtilityId, MQCGenericInfo pData);

}
