/*
 * Abstract base for network connections: subclasses report open, connecting and ready states and
 * can reconnect, while the base only holds the web service it is given.
 */
package com.ixroren.mqc.impl.net;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.impl.MQCBastionWebService;

public abstract class MQCNetConnectionBase {
    private MQCBastionWebService webService = null;
    public abstract MQCNetConnection createConnection(String version);
    public abstract boolean isOpen();
    public abstract boolean isConnecting();
    public abstract boolean isReady();
    public abstract void reconnect();

    public final void setWebService(MQCBastionWebService ws) {
        webService = ws;
    }

    public final MQCBastionWebService getWebService() {
        return webService;
    }
}
