package com.ixroren.mqc.lib.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.data.RequestHandler;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.socket.WebConnection;
import com.ixroren.mqc.lib.impl.MQCLegacyWebConnection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection to a host of version 2: opened through the relay like any other, then the
 * requests, data and replies are translated to and from the older protocol by
 * MQCLegacyWebConnection, reading and writing on this connection's streams.
 */
public class TcpChannel extends WebConnection
{
    private _LegacyProtocol m_pProtocol = new _LegacyProtocol();

    public boolean open(MQCConnectionInfo pInfo)
    {
        // the older protocol starts over on each channel
        m_pProtocol = new _LegacyProtocol();
        return super.open(pInfo);
    }

    public boolean send(MQCGenericInfo pData)
    {
        return m_pProtocol.sendData(pData);
    }

    public boolean sendRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout)
    {
        return m_pProtocol.sendRequest(pRequest, pResponse, iTimeout);
    }

    protected void dispatchIncoming()
    {
        m_pProtocol.processData();
    }

    /**
     * The older protocol on this channel's streams; what it receives goes to this channel's delegate
     */
    class _LegacyProtocol extends MQCLegacyWebConnection implements MQCInfoConnectionDelegate
    {
        _LegacyProtocol()
        {
            setDelegate(this);
        }

        protected InputStream getInputStream()
        {
            return TcpChannel.this.getInputStream();
        }

        protected OutputStream getOutputStream()
        {
            return TcpChannel.this.getOutputStream();
        }

        protected void processData()
        {
            super.processData();
        }

        public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse)
        {
            RequestHandler pHandler = TcpChannel.this.getDelegate();
            if (pHandler != null)
            {
                pHandler.handleRequest(pRequest, pResponse);
            }
        }

        public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData)
        {
            RequestHandler pHandler = TcpChannel.this.getDelegate();
            if (pHandler != null)
            {
                pHandler.handleMessage(TcpChannel.this, pData);
            }
        }

        public void onClose()
        {
            TcpChannel.this.close();
        }
    }
}
