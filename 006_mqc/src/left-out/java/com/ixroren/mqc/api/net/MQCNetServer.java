/*
 * Server endpoint whose open and close hooks do nothing. It counts as open whenever its webservice
 * reports being logged in, rather than connected.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

public class MQCNetServer extends NetPoint implements MQCPublicApi {


    private static Logger logger;

    static {
        Logger.getLogger("com.ixroren.mqc.net.NetServer");
    }


    @Override
    protected void onOpen() {
    }

    @Override
    protected void onClose() {
    }


    public boolean isOpen() {
        return getWebService().isLoggedIn();
    }
}
