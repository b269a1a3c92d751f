package com.ixroren.mqc.api.net;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

/**
 * To manage communication with clients on MQC servers
 *
 */
public class MQCNetServer extends MQCNetEndPoint implements MQCPublicApi {
    private final static Logger log = Logger.getLogger("com.ixroren.mqc.net.NetServer");

    @Override
    protected void onOpen() {
        // Nothing todo
    }

    @Override
    protected void onClose() {
        // Nothing todo
    }

    /**
     * Open state follows the web service connection; onOpen and onClose keep no state.
     */
    @Override
    public boolean isOpen() {
        return getWebService().isConnected();
    }
    
}
