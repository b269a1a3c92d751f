/*
 * Abstract connection to a remote endpoint, carrying local and remote endpoint info and a status
 * code. Subclasses implement sending and closing and set the status.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCNetConnection implements MQCPublicApi {


    protected static final int STATUS_CLOSED = 0x00;
    protected static final int STATUS_ONLINE = 0x01;


    private static final int DEFAULT_TIMEOUT = 15000; //-- Miliseconds


    private MQCNetInfo localInfo = new MQCNetInfo();
    private MQCNetInfo remoteInfo = new MQCNetInfo();

    private int status = STATUS_CLOSED;


    protected void setStatus(int status) {
        this.status = status;
    }

    public boolean isOpen() {
        // Any status other than STATUS_CLOSED counts as open, so an unlisted status value would be
        // open but not online.
        return (this.status != STATUS_CLOSED) ? true : false;
    }

    public boolean isOnline() {
        return (this.status == STATUS_ONLINE) ? true : false;
    }

    public MQCNetInfo getLocalInfo() {
        return this.localInfo;
    }

    public MQCNetInfo getRemoteInfo() {
        return this.remoteInfo;
    }


    public abstract void close();



    /**
     * Delegates with DEFAULT_TIMEOUT, which is 15000 ms.
     */
    public boolean sendRequest(String uri, MQCGenericInfo data, MQCGenericInfo result) {
        return sendRequest(uri, data, result, DEFAULT_TIMEOUT);
    }

    public abstract boolean sendRequest(String uri, MQCGenericInfo data, MQCGenericInfo result, int timeout);

    public abstract boolean sendData(String uri, MQCGenericInfo data);

}
