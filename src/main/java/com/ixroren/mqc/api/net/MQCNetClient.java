/*
 * Client end point that keeps one network connection per server id, in a thread-safe map keyed by
 * that id. connect builds a new V3 session for each call and stores the connection it returns only
 * when it is non-null. isOnline needs both the inherited web-service connection and at least one
 * stored connection reporting online. When the base class runs close, onClose first closes and
 * forgets every stored connection, and only then is the web service disconnected.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.impl.net.v3.MQCNetSessionV3;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * To manage communication with services on MQC servers
 *
 */
public class MQCNetClient extends MQCNetEndPoint implements MQCPublicApi {
    private final static Logger log = Logger.getLogger("com.ixroren.mqc.net.NetClient");

    /**
     * Returns false whenever the web service is not connected, whatever the connections report;
     * otherwise it stops at the first online connection.
     */
    public boolean isOnline() {
        boolean bOnline = false;
        if (isOpen()) {
            for ( MQCNetConnection pConnection : _getConnectionList() ) {
                if ( pConnection.isOnline() ) {
                    bOnline = true;
                    break;
                }
            }
        }
        return bOnline;
    }

    @Override
    protected void onOpen() {
        // Nothing todo
    }

    @Override
    protected void onClose() {
        for ( MQCNetConnection pConnection : _getConnectionList()  ) {
            pConnection.close();
        }
        // Clearing after the loop means getConnection returns null for every id until connect is
        // called again.
        _clearConnnectionList();
    }

    public MQCNetConnection connect(MQCNetInfo pServerInfo)
    {
        // Start time for the elapsed milliseconds written to the success log.
        long lms = System.currentTimeMillis();

        MQCNetConnection pConnection = null;
        MQCNetSessionV3 pSession = new MQCNetSessionV3();
        if ( pSession != null )
        {
            // A second connect to the same server id replaces the earlier map entry.
            pConnection = pSession.connect( pServerInfo.getId() );
            if (pConnection != null) {
                _addConnection(pServerInfo.getId(), pConnection);
            }
        }

        if ( pConnection != null ) {
            log.info("Open Connection [ServerId=" + pServerInfo.getId() + ", ServerVersion=" + pServerInfo.getVersion() + "] OK [Elapsed=" + (System.currentTimeMillis()-lms)+"ms]");
        } else {
            // The failure code is read from the shared last status, not from anything connect
            // returns.
            log.warning("Open Connection [ServerId=" + pServerInfo.getId() + ", ServerVersion=" + pServerInfo.getVersion() + "] Failed: [Code=" + MQCStatus.getLastStatus() + "]");
        }

        return pConnection;
    }

    public MQCNetConnection getConnection( String strServerId ) {
        return _getConnection( strServerId );
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null server id makes put or get throw.
     */
    private Map<String, MQCNetConnection> m_pConnectionMap = new ConcurrentHashMap<String, MQCNetConnection>();
    private MQCNetConnection _getConnection( String strHostId ) {
        return m_pConnectionMap.get(strHostId);
    }
    private void _addConnection( String strHostId, MQCNetConnection pConnection ) {
        m_pConnectionMap.put( strHostId, pConnection );
    }
    private Collection<MQCNetConnection> _getConnectionList() {
        return m_pConnectionMap.values();
    }
    private void _clearConnnectionList() {
        m_pConnectionMap.clear();
    }
}
