/*
 * Implements the socket-provider contract on top of a single admin connection. register points the
 * admin connection at this endpoint, asks the web service for admin connection details and opens
 * the connection with them. Sockets come either from createSocket, which connects a new socket by
 * id, or from openPendingSocket, which takes server-announced connections from a shared queue and
 * reloads that queue from the service when it is empty. reset closes the admin connection and
 * empties the queue.
 */
package com.ixroren.mqc.model.transport.impl.v3;

import com.ixroren.mqc.model.transport.MQCEndpointInfo;
import com.ixroren.mqc.model.transport.MQCTransportSocket;
import com.ixroren.mqc.model.transport.impl.MQCTransportSocketProvider;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.ws.consumer.transport.MQCLegacyTransportConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class V3Transport extends MQCTransportSocketProvider
{
    private MQCAdminConnection			adminConnection;
    private final List<ConnectionInfo>	pendingConnections;

    public V3Transport()
    {
        this.adminConnection  = new MQCAdminConnection();
        // The queue is read and drained inside a synchronized block in openPendingSocket; reset
        // clears it outside that block.
        this.pendingConnections = new CopyOnWriteArrayList<ConnectionInfo>();

        // The listener relays admin events back to this transport's notify methods.
        this.adminConnection.setListener( new TransportWebApi(this) );
        this.adminConnection.setKeepAlive(true);
    }

    public final MQCAdminConnection getAdminConnection()
    {
        return this.adminConnection;
    }

    // METHODS - OVERRIDE MQCTransportSocketProvider

    @Override
    public final MQCResult register()
    {
        // The host must be accepted first; on failure no web request is made and that error is
        // returned.
        MQCResult lcResult = this.adminConnection.setHost( getEndpointUuid() );

        if(lcResult.isSuccess())
        {
            ConnectionInfo info = new ConnectionInfo();

            MQCLegacyTransportConsumer consumer = this.getTransportModel().getLegacyConsumer();
            MQCEndpointInfo            endpoint = this.getEndpointInfo();
            String                     cuid     = this.getEndpointUuid();
            boolean              	   keepAlive = this.adminConnection.isKeepAlive();
            
            lcResult = TransportWebApi.openAdminConnection(consumer, info, endpoint, cuid, keepAlive);

            if(lcResult.isSuccess())
            {
                // Opens the admin connection with the details the web call just wrote into info.
                lcResult = this.adminConnection.open(info);
            }
        }

        return lcResult;
    }

    @Override
    public final boolean isOpen()
    {
        return this.adminConnection.isOpen();
    }

    @Override
    public final boolean isAvailable()
    {
        return this.adminConnection.isConnected();
    }

    @Override
    public final void    reset()
    {
        this.adminConnection.close();

        this.pendingConnections.clear();
    }

    @Override
    public final MQCResult fetchMessages()
    {
        MQCResult lcResult = new MQCResult();

        // Only keep-alive changes here, so hasPendingMessages reports true until keep-alive is
        // turned back on.
        this.adminConnection.setKeepAlive(false);

        return lcResult;
    }

    @Override
    public final boolean hasPendingMessages()
    {
        return this.adminConnection.isKeepAlive() == false;
    }

    @Override
    public final MQCTransportSocket createSocket(MQCResult result, String id)
    {
        MQCTransportSocketV3 v3Socket = new MQCTransportSocketV3();

        v3Socket.setTransportModel( this.getTransportModel() );
        v3Socket.setSession( this );

        MQCTransportSocket socket = new MQCTransportSocket(v3Socket);
        MQCResult          lcResult = socket.connect(id);

        // Copies the connect outcome into the caller's result even on success, so callers must
        // read result, because a socket object is returned whether or not it connected.
        result.setError(lcResult.getErrorCode(), lcResult.getErrorMsg());

        return socket;
    }

    @Override
    public final MQCTransportSocket openPendingSocket(MQCResult result)
    {
        MQCTransportSocket socket = null;

        // Cleared first so an error from an earlier call is not reported again.
        result.setError(null, null);

        synchronized (this.pendingConnections)
        {
            // The server is queried only when the queue is empty. A failed load leaves it empty
            // and ends in ERR_NO_PENDING_SOCKET.
            if(this.pendingConnections.size() == 0)
            {
                // LOAD PENDING CONNECTIONS FROM THE SERVER

                String adminId  = this.adminConnection.getCid();
                String endpoint = this.getEndpointUuid();
                List<ConnectionInfo> list = new ArrayList<ConnectionInfo>();

                MQCResult lcResult = TransportWebApi.loadPendingConnections(
                    this.getTransportModel().getLegacyConsumer(), list, adminId, endpoint);

                if(lcResult.isSuccess())
                {
                    this.pendingConnections.addAll(list);
                }
            }

            if(this.pendingConnections.size() > 0)
            {
                // OPEN PENDING SOCKETS IN ORDER UNTIL ONE SUCCEEDS - failed ones are dropped

                while(this.pendingConnections.size() > 0)
                {
                    // Each entry is removed before it is tried, so a failed entry is dropped.
                    // After several failures, result holds only the last error.
                    ConnectionInfo   info   = this.pendingConnections.remove(0);
                    MQCTransportSocketV3	v3Socket = new MQCTransportSocketV3();

                    v3Socket.setTransportModel( this.getTransportModel() );
                    v3Socket.setSession( this );
                    socket = new MQCTransportSocket(v3Socket);

                    MQCResult lcResult = v3Socket.open(info);

                    if(lcResult.isSuccess())
                        return socket;
                    
                    result.setError(lcResult.getErrorCode(), lcResult.getErrorMsg());
                }
            }
            else
                result.setError("ERR_NO_PENDING_SOCKET", null);
        }

        // Null when no pending connection existed. When every attempt failed, this is the last
        // unopened socket, and result holds that failure.
        return socket;
    }
}
