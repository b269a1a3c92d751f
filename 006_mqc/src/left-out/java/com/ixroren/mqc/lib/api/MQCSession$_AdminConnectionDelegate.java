/*
 * Handles notifications pushed over the admin connection of an MQCSession. onData reads the NTYPE
 * attribute and dispatches on it: heartbeats are echoed back to the sender, connection notices
 * start one accept thread per pending connection when the session runs in server mode, and VPN
 * list or account updates make the session refresh its account. onClose moves a session that still
 * reports a connection to offline status.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCConnectionInfo;

import java.util.List;
import java.util.logging.Level;

class MQCSession$_AdminConnectionDelegate implements MQCInfoConnectionDelegate {

    /**
     * Values of the NTYPE attribute read in onData; only types 1 to 4 have a branch there, so any
     * other type, such as 5, only produces the two log lines.
     */
    public static final int NOTIFICATION_TYPE_HEARTBEAT = 1;
    public static final int NOTIFICATION_TYPE_VPN_LIST_UPDATE = 2;
    public static final int NOTIFICATION_TYPE_ACCOUNT_UPDATE = 3;
    public static final int NOTIFICATION_TYPE_CONNECTION = 4;
    public static final int NOTIFICATION_TYPE_INVITATION_LIST_UPDATE = 5;

    private MQCSession session;

    MQCSession$_AdminConnectionDelegate(MQCSession session) {
        this.session = session;
    }

    /**
     * Requests arriving on the admin connection are ignored; the response object is left exactly
     * as the caller passed it.
     */
    @Override
    public void onRequest(MQCInfoConnection connection, MQCGenericInfo request, MQCGenericInfo response) {
    }

    @Override
    public void onData(MQCInfoConnection connection, MQCGenericInfo data) {
        int type = data.getAttributeInt("NTYPE");
        MQCSession.logger.log(Level.FINE,"Admin Notif [Type="+type+"]",session.sessionLogAttributes(null));
        if (type == NOTIFICATION_TYPE_HEARTBEAT) {
            MQCSession.logger.fine("Admin HB received");
            // Echo the heartbeat back
            connection.sendData(data);
        } else if(type == NOTIFICATION_TYPE_CONNECTION) {
            if(session.getServerMode()) {
                List<MQCConnectionInfo> connections;
                // A null list means the network call failed, so the network's error code is logged
                // instead and no connection is accepted.
                if((connections = session.getNetwork().getPendingConnectionList()) != null) {
                    MQCSession.logger.info("Pending Connection List OK [Count="+connections.size()+"]");
                    for(MQCConnectionInfo connectionInfo:connections) {
                        try {
                            // Each pending connection is accepted on its own new thread, so one
                            // slow accept does not hold up the others or this callback; a failure
                            // to create or start one thread is logged and the loop moves on to the
                            // next connection.
                            ConnectionAcceptTask task = new ConnectionAcceptTask(session,connectionInfo);
                            Thread thread = new Thread(task);
                            thread.start();
                        }
                        catch(Throwable tr) {
                            MQCSession.logger.log(Level.INFO,"Accept Connection Unexpected Exception: "+tr.getMessage());
                        }
                    }
                }
                else{
                    MQCSession.logger.info("Pending Connection List Failed [Error="+session.getNetwork().error.getError()+"]");
                }
            }
            else {
                MQCSession.logger.info("Connection Notif Received on Client Session: Invalid & Ignored");
            }
        } else if(type == NOTIFICATION_TYPE_VPN_LIST_UPDATE || type == NOTIFICATION_TYPE_ACCOUNT_UPDATE) {
            MQCSession.logger.info("Account Notif ("+type+")");
            session.refreshAccount();
        }
        // Heartbeats log their completion at FINE so frequent ones stay out of INFO output, while
        // every other type logs its completion at INFO.
        Level level = type == NOTIFICATION_TYPE_HEARTBEAT?Level.FINE:Level.INFO;
        MQCSession.logger.log(level,"Admin Notif [Type="+type+"] Done",session.sessionLogAttributes(null));
    }

    @Override
    public void onClose() {
        // Status changes to offline only while the session still reports a connection, so a
        // session already in another state keeps that state.
        if (session.isConnected()) {
            session.setStatus(MQCSessionListener.STATUS_OFFLINE);
        }
    }
}
