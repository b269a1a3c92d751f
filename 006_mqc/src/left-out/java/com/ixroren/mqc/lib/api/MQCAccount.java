/*
 * Holds a session's account info, user info and a data object. A refresh asks the session's
 * network to load the account into the two info objects already held here, so callers that kept
 * those references see the new values. On failure it copies the network's error code and logs the
 * outcome. A reset clears only the data object.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;

import java.util.logging.Logger;

public class MQCAccount extends MQCManager {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Account");

    private MQCAccountInfo info = new MQCAccountInfo();
    private MQCUserInfo userInfo = new MQCUserInfo();

    private MQCData data = new MQCData();

    public MQCData getDataEx() {
        return data;
    }

    @Override
    protected void onReset() {
        data.reset();
    }

    @Override
    protected boolean onRefresh() {
        boolean status = false;
        if (getSession().getNetwork().loadAccount(info, userInfo)) {
            status = true;
        } else {
            // The code is copied so callers read the failure from this manager and not from the
            // network.
            error.setError(getSession().getNetwork().error.getError());
        }
        if (!status) {
            LOG.info("Refresh [Error=" + error.getError() + "] Failed");
        } else {
            LOG.info("Refresh OK");
        }
        return status;
    }

    @Override
    protected void onSessionEvent(int event) {
    }

    public MQCAccountInfo getInfo() {
        return info;
    }

    public MQCUserInfo getUserInfo() {
        return userInfo;
    }


}
