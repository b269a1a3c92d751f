package com.ixroren.mqc.model.transport.impl.v3;

import com.ixroren.mqc.model.transport.MQCTransportModel;
import com.ixroren.mqc.model.transport.impl.MQCTransportConnection;
import com.ixroren.mqc.util.MQCResult;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A data connection through the relay server (protocol V3).
 */
public final class MQCTransportSocketV3 extends MQCTransportConnection
{
    // FIELDS

    private MQCTransportModel   transportModel;
    private V3Transport         session;
    private DataConnection      connection = new DataConnection();
    private boolean             client;

    // METHODS

    public final void setTransportModel(MQCTransportModel transportModel)
    {
        this.transportModel = transportModel;
    }

    public final void setSession(V3Transport session)
    {
        this.session = session;
    }

    /**
     * Asks the relay for a data connection to the target endpoint, then opens it.
     */
    @Override
    public final MQCResult connect(String targetEndpointUuid)
    {
        ConnectionInfo info = new ConnectionInfo();

        this.client = true;
        MQCResult lcResult = TransportWebApi.openDataConnection(this.transportModel.getLegacyConsumer(), info,
            this.session.getAdminConnection().getCid(), this.session.getEndpointUuid(), targetEndpointUuid);

        if(lcResult.isSuccess())
            lcResult = open(info);

        return lcResult;
    }

    /**
     * Opens the data connection described by the relay.
     */
    public final MQCResult open(ConnectionInfo info)
    {
        return this.connection.open(info);
    }

    @Override
    public final boolean isClient()
    {
        return this.client;
    }

    @Override
    public final boolean isConnected()
    {
        return this.connection.isConnected();
    }

    @Override
    public final boolean isClosed()
    {
        return !this.connection.isConnected();
    }

    @Override
    public final void disconnect()
    {
        this.connection.disconnect();
    }

    @Override
    public final InputStream getInputStream()
    {
        return this.connection.getInputStream();
    }

    @Override
    public final OutputStream getOutputStream()
    {
        return this.connection.getOutputStream();
    }
}
