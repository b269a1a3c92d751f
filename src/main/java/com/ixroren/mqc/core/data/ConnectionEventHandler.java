/*
 * Relays socket events to its RequestConnection: a data event makes it read and dispatch one
 * incoming message, and a close event closes it.
 */
package com.ixroren.mqc.core.data;

import com.ixroren.mqc.core.socket.ClientSocket;
import com.ixroren.mqc.core.socket.SocketEventListener;

final class ConnectionEventHandler implements SocketEventListener {

    private RequestConnection connection = null;

    ConnectionEventHandler(RequestConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onEvent(ClientSocket socket, int event) {
        // Any other event code is ignored.
        switch (event) {
            case EVENT_DATA:
                connection.dispatchIncoming();
                break;
            case EVENT_CLOSE:
                connection.close();
                break;
        }
    }
}
