/*
 * Client endpoint that keeps at most one connection per server id. connect builds a client
 * session, asks it for a connection to the given server and stores any non-null result. Closing
 * the endpoint closes and forgets every stored connection. isOnline reports whether the endpoint
 * is open and at least one connection is online.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.impl.net.v3.ClientSession;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class MQCNetClient extends NetPoint implements MQCPublicApi {

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.net.NetClient");

    private Map<String, MQCNetConnection> connections = new ConcurrentHashMap<String, MQCNetConnection>();


    @Override
    protected void onOpen() {
    }

    @Override
    protected void onClose() {
        // Connections are closed before the map is cleared; clearing first would drop the
        // references while the connections were still open.
        for (MQCNetConnection connection : this.getConnections()) {
            connection.close();
        }
        this.clearConnections();
    }


    public MQCNetConnection connect(MQCNetInfo serverInfo) {
        long elapsed = System.currentTimeMillis();
        ClientSession clientSession = null;
        MQCNetConnection connection = null;
        clientSession = new ClientSession();
        // A null result is not stored, which leaves any earlier connection for the same id
        // untouched. A non-null result replaces the earlier one without closing it.
        connection = clientSession.createConnection(serverInfo.getId());
        if (connection != null) {
            this.putConnection(serverInfo.getId(), connection);
        }
        elapsed = System.currentTimeMillis() - elapsed;
        if (connection != null) {
            logger.info("Open Connection [ServerId=" + serverInfo.getId() + ", ServerVersion=" + serverInfo.getVersion() + "] OK [Elapsed=" + elapsed + "ms]");
        } else {
            // The reason shown is this thread's last status, that is, whatever code was most
            // recently set on this thread.
            logger.warning("Open Connection [ServerId=" + serverInfo.getId() + ", ServerVersion=" + serverInfo.getVersion() + "] Failed: [Code=" + MQCStatus.getLastStatus() + "]");
        }
        return connection;
    }

    public MQCNetConnection getConnection(String serverId) {
        return lookupConnection(serverId);
    }





    private MQCNetConnection lookupConnection(String serverId) {
        return this.connections.get(serverId);
    }

    private void putConnection(String serverId, MQCNetConnection connection) {
        this.connections.put(serverId, connection);
    }

    private Collection<MQCNetConnection> getConnections() {
        return this.connections.values();
    }

    private void clearConnections() {
        this.connections.clear();
    }

    public boolean isOnline() {
        boolean online = false;
        // A closed endpoint reports offline even if its stored connections still report online.
        if (isOpen()) {
            for (MQCNetConnection connection : this.getConnections()) {
                if (connection.isOnline()) {
                    online = true;
                    break;
                }
            }
        }
        return online;
    }
}
