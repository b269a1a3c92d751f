/*
 * Wraps the relay web-service calls that open admin and data connections and list pending ones,
 * turning each WTOConnectionInfo reply into an MQCConnectionInfo. The MQCBastionWebService context
 * must be set before any call, because every request method reads device info and the consumer
 * from it. openAdminConnection stores the returned id in adminId. openDataConnection and
 * listPendingConnections then send that id as the source admin id, so they send 0 until an admin
 * open has succeeded. Failures are logged and returned as null or an empty list rather than
 * thrown.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionRequest;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class WsConnectionManager {
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.net.impl.WS");
	
	private String version = null;
	private MQCBastionWebService connectionContext = null;
	/**
	 * Stays zero until openAdminConnection succeeds, and each later successful admin open
	 * overwrites it.
	 */
	private long adminId = 0;

	public final void setConnectionContext(MQCBastionWebService connection) {
		connectionContext = connection;
	}

	private MQCBastionWebService getConnectionContext() {
		return connectionContext;
	}
	
	public final void setVersion(String v) {
		version = v;
	}
	
	private String getVersion() {
		return version;
	}
	
	public final MQCConnectionInfo openAdminConnection(boolean serverType) {
		MQCStatus.clearLastStatus();

		MQCConnectionInfo info = null;

		// The source id is the device UUID cut to at most 32 characters, whereas
		// openDataConnection sends the uncut UUID.
		String cuid = truncateUuid(getConnectionContext().getDeviceInfo().getUUID());
		String version = getVersion();
		
		WTOConnectionRequest request = new WTOConnectionRequest();
		MQCDeviceInfo deviceInfo = getConnectionContext().getDeviceInfo();
		request.setHostDescription("");
		request.setHostName(deviceInfo.getName());
		request.setHostOSName(deviceInfo.getSystemName());
		request.setHostType(4);
		request.setHostVersion(version);
		request.setSourceCuid(cuid);
		
		logger.fine("openAdmin [Id=" + cuid + ", Version=" + version + ", Type=Server" + "]...");
		
		WscResponse response = getConnectionContext().getConsumer().openAdminConnection(request);
		if (response != null) {
			if (response.isSuccess()) {
				info = new MQCConnectionInfo();
				// The payload is cast without a check, so a success response is expected to carry
				// a WTOConnectionInfo.
				WTOConnectionInfo connection = (WTOConnectionInfo) response.getData();
				info.setIpAddress(IPAddressUtil.toLong(connection.getServerIP()));
				// Admin connections use single SSL, while data and pending connections set double
				// SSL.
				info.setDoubleSsl(false);
				info.setConnectionId(connection.getId().intValue());
				info.setPort(connection.getServerPort());
				info.setTerminalId(connection.getToken());
				
				// Keeps the full long id for later requests, while the info above holds it
				// narrowed by intValue.
				adminId = connection.getId();
				
				logger.fine("openAdmin [Id=" + cuid + ", Version=" + version + ", Type=Server" + "] OK [Id=" + adminId + "]");
			} else {
				logger.info("openAdmin [Id=" + cuid + ", Version=" + version + ", Type=Server" + "] Failed [Result=" + response.getStatus() + ", Error=" + response.getError() + "]");
			}
		} else {
			logger.info("openAdmin [Id=" + cuid + ", Version=" + version + ", Type=Server" + "] Failed: No result");
		}

		// Null when there was no response or the response reported failure.
		return info;
	}
	
	/**
	 * For example, a 36-character hyphenated UUID keeps its first 32 characters, and shorter
	 * strings come back unchanged. A null uuid throws at length().
	 */
	private static String truncateUuid(String uuid) {
		if (uuid.length() > 32) {
			uuid = uuid.substring(0, 32);
		}
		return uuid;
	}
	
	public final MQCConnectionInfo openDataConnection(String targetCuid) {
		MQCStatus.clearLastStatus();

		MQCConnectionInfo info = null;

		// Copied once, so the request and every log line use the same admin id.
		long adminId = this.adminId;
		String local = getConnectionContext().getDeviceInfo().getUUID();
		String target = targetCuid;

		WTOConnectionRequest request = new WTOConnectionRequest();
		request.setSourceAdminId(adminId);
		request.setSourceCuid(local);
		request.setTargetCuid(target);
		
		logger.fine("openClientData [Admin=" + adminId + ", Local=" + local + ", Target=" + target + "]...");

		WscResponse response = getConnectionContext().getConsumer().openDataConnection(request);
		if (response != null) {
			if (response.isSuccess()) {
				info = new MQCConnectionInfo();
				WTOConnectionInfo connection = (WTOConnectionInfo) response.getData();
				info.setIpAddress(IPAddressUtil.toLong(connection.getServerIP()));
				info.setDoubleSsl(true);
				info.setConnectionId(connection.getId().intValue());
				info.setPort(connection.getServerPort());
				info.setTerminalId(connection.getToken());
			
				logger.fine("openClientData [Admin=" + adminId + ", Local=" + local + ", Target=" + target + "] OK");
			} else {
				logger.info("openClientData [Admin=" + adminId + ", Local=" + local + ", Target=" + target + "] Failed [Result=" + response.getStatus() + ", Error=" + response.getError() + "]");
			}
		} else {
			logger.info("openClientData [Admin=" + adminId + ", Local=" + local + ", Target=" + target + "] Failed: No result");
		}

		return info;
	}

	/**
	 * Never returns null: no response, a failed response and an empty or null payload all give an
	 * empty list.
	 */
	public final List<MQCConnectionInfo> listPendingConnections() {
		List<MQCConnectionInfo> result = new ArrayList<MQCConnectionInfo>();

		long adminId = this.adminId;
		String local = getConnectionContext().getDeviceInfo().getUUID();

		WTOConnectionRequest request = new WTOConnectionRequest();
		request.setSourceAdminId(adminId);
		request.setSourceCuid(local);
			
		logger.fine("PendingConnectionList [Admin=" + adminId + ", Local=" + local + "]...");

		WscResponse response = getConnectionContext().getConsumer().getPendingDataConnectionList(request);
		if (response != null) {
			if (response.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<WTOConnectionInfo> connectionList = (List<WTOConnectionInfo>)response.getData();
				// Null and empty payloads share the no-pending branch, which logs at fine level
				// rather than info like the failure branches.
				if(connectionList != null && connectionList.size() > 0) {
					for (WTOConnectionInfo connection : connectionList) {
						MQCConnectionInfo info = new MQCConnectionInfo();
						info.setIpAddress(IPAddressUtil.toLong(connection.getServerIP()));
						info.setDoubleSsl(true);
						info.setConnectionId(connection.getId().intValue());
						info.setPort(connection.getServerPort());
						info.setTerminalId(connection.getToken());
						// Each pending entry is marked as not client-initiated, a flag that the
						// other two methods leave unset.
						info.setClient(false);

						result.add(info);
					}
					
					logger.fine("PendingConnectionList [Admin=" + adminId + ", Local=" + local + "] OK [Connection=" + result.size() + "]");
				} else {
					logger.fine("PendingConnectionList [Admin=" + adminId + ", Local=" + local + "] Failed: No Pending Connection");
				}
			} else {
				logger.info("PendingConnectionList [Admin=" + adminId + ", Local=" + local + "] Failed [Result=" + response.getStatus() + ", Error=" + response.getError() + "]");
			}
		} else {
			logger.info("PendingConnectionList [Admin=" + adminId + ", Local=" + local + "] Failed: No result");
		}

		return result;
	}
}
