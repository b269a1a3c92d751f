/*
 * An abstract network endpoint that, when constructed, reads the local device's info, takes its
 * UUID as the endpoint id and hands the device info to its web service. open() authenticates
 * through that service by token or by user and password, and calls the subclass hook onOpen only
 * on success. close() runs onClose before disconnecting. Utilities sit in a concurrent map keyed
 * by upper-cased id.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public abstract class NetPoint {


    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.net.NetPoint");

    //- Authentication objects
    private MQCBastionWebService webService = new MQCBastionWebService();
    private MQCDeviceInfo deviceInfo = null;
    private MQCNetInfo info = new MQCNetInfo();

    private Map<String, MQCNetUtility> utilities = new ConcurrentHashMap<String, MQCNetUtility>();


    /**
     * The order matters: deviceInfo must be set before the id and the web service read it.
     */
    public NetPoint() {
        this.deviceInfo = new MQCDevice().getDeviceInfo();
        this.getInfo().setId(this.deviceInfo.getUUID());
        this.getWebService().setDeviceInfo(this.getDeviceInfo());
    }


    public MQCDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public MQCNetInfo getInfo() {
        return this.info;
    }

    public MQCBastionWebService getWebService() {
        return this.webService;
    }

    protected abstract void onOpen();

    protected abstract void onClose();


    /**
     * When either credential is null, the service is never contacted; ERROR_INVALID_DATA is
     * recorded as the last status and false is returned.
     */
    public boolean open(boolean isToken, String username, String password) {
        long elapsed = System.currentTimeMillis();
        boolean success = false;
        if (username != null && password != null) {
            if (isToken) {
                success = getWebService().connectByToken(username, password) == MQCStatus.STATUS_OK;
            } else {
                success = getWebService().connectByUser(username, password, true) == MQCStatus.STATUS_OK;
            }
            // elapsed starts as a timestamp and becomes a duration here, e.g. start 1000 and now
            // 1250 give 250 ms.
            elapsed = System.currentTimeMillis() - elapsed;
            if (success == true) {
                onOpen();
                logger.info("Open [Id=" + getInfo().getId() + ", Type=" + (isToken ? "Token" : "User") + ", Elapsed=" + elapsed + " ms] OK");
            } else {
                logger.info("Open [Id=" + getInfo().getId() + ", Type=" + (isToken ? "Token" : "User") + ", Elapsed=" + elapsed + " ms] Failed");
            }
            return success;
        }
        logger.warning("Open Failed: Missing credentials");
        MQCStatus.setLastStatus(MQCStatus.ERROR_INVALID_DATA);
        return false;
    }

    /**
     * The subclass hook runs while the connection is still up.
     */
    public void close() {
        onClose();
        getWebService().disconnect();
    }

    public boolean isOpen() {
        return getWebService().isConnected();
    }


    /**
     * Keys are upper-cased on both get and put, so "abc" and "ABC" reach the same entry; a null
     * PID throws NullPointerException.
     */
    private MQCNetUtility getUtility(String PID) {
        PID = PID.toUpperCase();
        return this.utilities.get(PID);
    }

    private void putUtility(String PID, MQCNetUtility utility) {
        PID = PID.toUpperCase();
        this.utilities.put(PID, utility);
    }

    private void clearUtilities() {
        this.utilities.clear();
    }
}
