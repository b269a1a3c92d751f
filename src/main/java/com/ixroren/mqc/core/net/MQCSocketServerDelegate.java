package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * A ServerSocket socket delegate (for MQC).
 */
public interface MQCSocketServerDelegate extends MQCPublicApi
{
    // Event Types
    public final static int MQCServerSocketEventOpened  = 0x01;
    /**
     * Event types passed as iEventType to serverSocketEvent; each value is a distinct bit.
     */
    public final static int MQCServerSocketEventAccept  = 0x02;

    /**
     * Event Callback: server-related events
     *
     * @param pServer
     * @param iEventType
     */
    public void serverSocketEvent(MQCSocketServer pServer, int iEventType);
}
