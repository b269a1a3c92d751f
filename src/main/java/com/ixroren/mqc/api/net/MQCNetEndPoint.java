/*
 * Base end point that builds device identity at construction and authenticates against a web
 * service. The constructor reads the device info, uses its UUID as the net info id, and hands the
 * same device info to the web service. open signs in by token or by user and password, and calls
 * the subclass hook onOpen only after an OK status. close calls onClose before disconnecting, so
 * subclass cleanup still sees the service connected. isOpen is simply the web service's connection
 * state.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public abstract class MQCNetEndPoint {
    private final static Logger log = Logger.getLogger("com.ixroren.mqc.net.NetPoint");

    // WebService
    private MQCBastionWebService m_pWebService = new MQCBastionWebService();
    public MQCBastionWebService getWebService() {
        return m_pWebService;
    }

    // Device Info
    private MQCDeviceInfo m_pDeviceInfo = null;
    public MQCDeviceInfo getDeviceInfo() {
        return m_pDeviceInfo;
    }

    // Net Info
    private MQCNetInfo m_pInfo = new MQCNetInfo();
    public MQCNetInfo getInfo() {
        return m_pInfo;
    }

    public MQCNetEndPoint() {
        // Collect Device Information
        MQCDevice pDevice = new MQCDevice();
        m_pDeviceInfo = pDevice.getDeviceInfo();
        getInfo().setId( m_pDeviceInfo.getUUID() );

        // Set device information on the web service
        getWebService().setDeviceInfo( getDeviceInfo() );
    }

    /**
     * Both credentials must be non-null; otherwise the web service is never contacted, the last
     * status becomes ERROR_INVALID_DATA and false is returned. Any status other than STATUS_OK
     * counts as failure.
     */
    public boolean open(boolean bIsToken, String strKey, String strSecret) {
        boolean bSuccess = false;
        long lms = System.currentTimeMillis();

        if (strKey != null
        && strSecret != null) {
            if ( bIsToken ) {
                int iStatus = getWebService()
                        .connectByToken( strKey, strSecret );
                bSuccess = (iStatus==MQCStatus.STATUS_OK);
            } else {
                int iStatus = getWebService()
                        .connectByUser( strKey, strSecret, true );
                bSuccess = (iStatus==MQCStatus.STATUS_OK);
            }

            long lElapsed = System.currentTimeMillis() - lms;
            if (bSuccess) {
                // The hook runs only on success, so a failed open leaves subclass state untouched.
                onOpen();
                log.info("Open [Id=" + getInfo().getId() + ", Type=" + (bIsToken ? "Token" : "User") + ", Elapsed=" + lElapsed+" ms] OK");
            } else {
                log.info("Open [Id=" + getInfo().getId() + ", Type=" + (bIsToken ? "Token" : "User") + ", Elapsed=" + lElapsed+" ms] Failed");
            }
        } else {
            log.warning("Open Failed: Missing credentials");
            MQCStatus.setLastStatus(MQCStatus.ERROR_INVALID_DATA);
        }

        return bSuccess;
    }

    public void close() {
        // The subclass hook runs first, so connections close while the web service is still
        // connected.
        onClose();
        getWebService().disconnect();
    }
    public boolean isOpen() {
        return getWebService().isConnected();
    }
    
    protected abstract void onOpen();
    protected abstract void onClose();

    
    /**
     * Ids are stored upper-cased, so "abc" and "ABC" map to one entry.
     */
    private Map<String, MQCNetUtility> m_pUtilityMap = new ConcurrentHashMap<String, MQCNetUtility>();
    private MQCNetUtility _getUtility(String strId) {
        // Upper-casing uses the default locale, and a null id throws here before the map is
        // reached.
        strId = strId.toUpperCase();
        return m_pUtilityMap.get(strId);
    }
    private void _addUtility(String strId, MQCNetUtility pUtility) {
        strId = strId.toUpperCase();
        m_pUtilityMap.put(strId, pUtility);
    }
    private void _clearUtilities() {
        m_pUtilityMap.clear();
    }
    
}
