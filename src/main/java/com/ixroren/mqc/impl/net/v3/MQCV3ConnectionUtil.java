/*
 * Asks the relay web service for connection endpoints and turns each answer into an
 * MQCWebConnectionInfo for a web connection. openAdmin must succeed first: it registers this host
 * as client or server and stores the returned admin id. openDataConnection and
 * getPendingConnectionList send that id with later requests, and send 0 before it exists. The web
 * service must be set before any call, since every method dereferences it. The local CUID is
 * rebuilt from the device UUID on every call.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionRequest;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Connection utility, allowing admin and data connection establishment
 * through web service requests
 */
public class MQCV3ConnectionUtil {
	private final static Logger	log = Logger.getLogger("com.ixroren.mqc.net.impl.WS");
	
	/**
	 * Sent as the host version in openAdmin; null unless setVersion was called.
	 */
	private String m_strVersion = null;
	private MQCBastionWebService	m_pWebService = null;
	public void setWebservice(MQCBastionWebService pWebService) {
		m_pWebService = pWebService;
	}
	public MQCBastionWebService getWebService() {
		return m_pWebService;
	}
	
	public void setVersion(String strVersion) {
		m_strVersion = strVersion;
	}
	public String getVersion() {
		return m_strVersion;
	}
	
	/**
	 * 0 until openAdmin succeeds and overwritten by each later success; a failed openAdmin keeps
	 * the previous id.
	 */
	private long	m_lAdminId = 0;
	
	public MQCWebConnectionInfo openAdmin(boolean bClient) {
		MQCStatus.clearLastStatus();
		MQCWebConnectionInfo pConnectionInfo = null;
		String strCUID    = getCUID();
		String strVersion = this.getVersion();
		MQCDeviceInfo pDeviceInfo = this.getWebService().getDeviceInfo();
		WTOConnectionRequest    wsConnectionRequest = new WTOConnectionRequest();
		wsConnectionRequest.setHostDescription("MQC" + (bClient ? "Client" : "Server"));
		wsConnectionRequest.setHostName(pDeviceInfo.getName());
		wsConnectionRequest.setHostOSName(pDeviceInfo.getSystemName());
		wsConnectionRequest.setHostType(bClient ? 3 : 4); /* 3=Client, 4=Server */
		wsConnectionRequest.setHostVersion(strVersion);
		wsConnectionRequest.setSourceCuid(strCUID);
		wsConnectionRequest.setUserIPAddress(pDeviceInfo.getIPAddress());
	    log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", HostName=" + pDeviceInfo.getName() + " IP=" + pDeviceInfo.getIPAddress() + " Type=" + (bClient ? "Client" : "Server") + "]...");
	    WscResponse<WTOConnectionInfo> result = this.getWebService().getConsumer().openAdminConnection(wsConnectionRequest);
	    if (result != null) {
	    	if (result.isSuccess()) {
	    		pConnectionInfo = new MQCWebConnectionInfo();
	    		WTOConnectionInfo pInfo = result.getData();
	    		// The server IP string becomes a numeric address; the Long id is narrowed to int
	    		// for the connection info, while m_lAdminId keeps the full long. The admin link
	    		// uses single SSL, unlike data links.
	    		pConnectionInfo.setAddress(IPAddressUtil.toLong(pInfo.getServerIP()));
	    		pConnectionInfo.setDoubleSSL(false);
	    		pConnectionInfo.setId(pInfo.getId().intValue());
	    		pConnectionInfo.setPort(pInfo.getServerPort());
	    		pConnectionInfo.setToken(pInfo.getToken());
	    		// Kept for openDataConnection and getPendingConnectionList, which identify this
	    		// host to the relay by it.
	    		m_lAdminId = pInfo.getId();
	    		log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] OK [Id=" + m_lAdminId + "]");
	    	}
		    else
		    	log.info("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]");
		}
		else
			log.info("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] Failed: No result");

	    // Null on any failure, whether there was no result or the result was unsuccessful.
	    return pConnectionInfo;
	}
	
	// CUID is limited to 32 characters
	private String getCUID(String strCUID) {
		if (strCUID.length() > 32)
			strCUID = strCUID.substring(0, 32);
		return strCUID;
	}
	private String getCUID() {
		return getCUID(this.getWebService().getDeviceInfo().getUUID());
	}
	
	/**
	 * Requests a double-SSL data link from the local CUID to strTargetCUID under the stored admin
	 * id; returns null on failure.
	 */
	public MQCWebConnectionInfo openDataConnection(String strTargetCUID) {
		MQCStatus.clearLastStatus();
		MQCWebConnectionInfo pConnectionInfo = null;
		long lAdminId         = m_lAdminId;
		String strLocalCUID   = getCUID();
	    WTOConnectionRequest    wsConnectionRequest = new WTOConnectionRequest();
	    wsConnectionRequest.setSourceAdminId(lAdminId);
	    wsConnectionRequest.setSourceCuid(strLocalCUID);
	    wsConnectionRequest.setTargetCuid(strTargetCUID);
	    log.fine("openClientData [Admin=" + lAdminId + ", Local=" + strLocalCUID + ", Target=" + strTargetCUID + "]...");
	    WscResponse<WTOConnectionInfo> result = this.getWebService().getConsumer().openDataConnection(wsConnectionRequest);
	    if (result != null) {
	    	if (result.isSuccess()) {
	    		pConnectionInfo = new MQCWebConnectionInfo();
				WTOConnectionInfo pInfo = result.getData();
				pConnectionInfo.setAddress(IPAddressUtil.toLong(pInfo.getServerIP()));
				pConnectionInfo.setDoubleSSL(true);
				pConnectionInfo.setId(pInfo.getId().intValue());
				pConnectionInfo.setPort(pInfo.getServerPort());
				pConnectionInfo.setToken(pInfo.getToken());
	    		log.fine("openClientData [Admin=" + lAdminId + ", Local=" + strLocalCUID + ", Target=" + strTargetCUID + "] OK");
	    	}
	    	else
	    		log.warning("openClientData [Admin=" + lAdminId + ", Local=" + strLocalCUID + ", Target=" + strTargetCUID + "] Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]");
	    }
	    else
	    	log.fine("openClientData [Admin=" + lAdminId + ", Local=" + strLocalCUID + ", Target=" + strTargetCUID + "] Failed: No result");
		// Unlike the other failures, a missing result is logged only at fine level.
		return pConnectionInfo;
	}
	
	/**
	 * Lists links other peers have requested toward this host. Each entry is marked as not the SSL
	 * client, which is the server role in MQCNetConnectionV3.open.
	 */
	public List<MQCWebConnectionInfo> getPendingConnectionList() {
		List<MQCWebConnectionInfo> pList = new ArrayList<MQCWebConnectionInfo>();
		long lAdminId = m_lAdminId;
		String strLocalCUID = getCUID();
        WTOConnectionRequest wsConnectionRequest = new WTOConnectionRequest();
        wsConnectionRequest.setSourceAdminId(lAdminId);
        wsConnectionRequest.setSourceCuid(strLocalCUID);
        log.fine("PendingConnectionList [Admin=" + lAdminId + ", Local=" + strLocalCUID + "]...");
        WscResponse<List<WTOConnectionInfo>> result = this.getWebService().getConsumer().getPendingDataConnectionList(wsConnectionRequest);
        if (result != null) {
        	 if (result.isSuccess()) {
        		 List<WTOConnectionInfo> pInfoList = result.getData();
        		 // Null or empty data logs "No Pending Connection" and leaves the list empty.
        		 if (pInfoList != null && pInfoList.size() > 0) {
        			 for (WTOConnectionInfo  pInfo : pInfoList) {
        				 MQCWebConnectionInfo pConnectionInfo = new MQCWebConnectionInfo();
        				 pConnectionInfo.setAddress(IPAddressUtil.toLong(pInfo.getServerIP()));
        				 pConnectionInfo.setDoubleSSL(true);
        				 pConnectionInfo.setId(pInfo.getId().intValue());
        				 pConnectionInfo.setPort(pInfo.getServerPort());
        				 pConnectionInfo.setToken(pInfo.getToken());
        				 pConnectionInfo.setSSLClient(false);
        				 pList.add(pConnectionInfo);
        			 }
        			 log.fine("PendingConnectionList [Admin=" + lAdminId + ", Local=" + strLocalCUID + "] OK [Connection=" + pList.size() + "]");
        		 }
        		 else
        			 log.fine("PendingConnectionList [Admin=" + lAdminId + ", Local=" + strLocalCUID + "] Failed: No Pending Connection");
        	 }
        	 else
        		 log.info("PendingConnectionList [Admin=" + lAdminId + ", Local=" + strLocalCUID + "] Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]");
        }
        else
        	log.info("PendingConnectionList [Admin=" + lAdminId + ", Local=" + strLocalCUID + "] Failed: No result");
        
        // Never null; an empty list covers every failure as well as having no pending links.
        return pList;
	}
}
