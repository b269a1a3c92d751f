/*
 * Binds the net server's web service authenticator, given this device's info, into a default model
 * set, then offers login, open-state checks, closing and typed model access. Login uses the model
 * set's web service, while open state and closing use the net server.
 */
package com.ixroren.mqc.api;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.api.net.MQCNetInfo;
import com.ixroren.mqc.api.net.MQCNetServer;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.impl.model.MQCDefaultModelSet;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

public class MQCServer implements MQCPublicApi {


    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.lib.api.Server");

    private MQCNetServer netServer = new MQCNetServer();
    private MQCDefaultModelSet models = new MQCDefaultModelSet();


    /**
     * Each instance binds its models to this net server's authenticator at construction.
     */
    public MQCServer() {
        WebserviceAuthenticator webservice = netServer.getWebService();
        webservice.setDeviceInfo(new MQCDevice().getDeviceInfo());
        this.models.attachWebService(webservice);
    }

    public MQCNetInfo getInfo() {
        return this.netServer.getInfo();
    }

    /**
     * True selects token login, false selects username/password login; only STATUS_OK counts as
     * opened, and both outcomes are logged.
     */
    public boolean open(boolean data, String username, String password) {
        boolean opened = false;
        if (data) {
            opened = models.getWebService().loginWithTokens(username, password) == MQCStatus.STATUS_OK;
        } else {
            opened = models.getWebService().login(username, password, true) == MQCStatus.STATUS_OK;
        }
        if (opened == true) {
            logger.info("Open [Id=" + netServer.getInfo().getId() + ", Type=" + (data ? "Token" : "User") + "] OK");
        } else {
            logger.info("Open [Id=" + netServer.getInfo().getId() + ", Type=" + (data ? "Token" : "User") + "] Failed");
        }
        return opened;
    }

    public boolean isOpen() {
        return this.netServer.isOpen();
    }

    public void close() {
        // A second close finds the server not open, so it does nothing and logs nothing.
        if (this.netServer.isOpen()) {
            this.netServer.close();
            logger.info("Close [Id=" + netServer.getInfo().getId() + "] OK");
        }
    }


    public MQCAccountModel getAccount() {
        // The cast throws ClassCastException if the model stored under this key is another type.
        return (MQCAccountModel) models.getModel("account");
    }

    public MQCUserModel getUser() {
        return (MQCUserModel) models.getModel("user");
    }
}
