package com.ixroren.mqc.ws.consumer.transport;

import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;

import org.json.simple.JSONObject;

/**
 * Relay connections of the legacy transport: hosts, admin and data connections.
 */
public class MQCLegacyTransportConsumer extends MQCWebServiceConsumer {

	public static final int HOST_TYPE_MQC_CLIENT = 3;


	public MQCWebServiceResponse getHostList() {
		return executeRequest(METHOD_GET, MQCWebServicePaths.RELAY_HOSTS, null);
	}


	public MQCWebServiceResponse openAdminConnection(String deviceName, String osType, String osName, String osVersion,
			String clientVersion, String location, String description, String cuid, boolean keepAlive) {

		JSONObject data;


		data = new JSONObject();
		data.put("hostName", deviceName);
		data.put("hostOSType", osType);
		data.put("hostOSName", osName);
		data.put("hostOSVersion", osVersion);
		data.put("hostVersion", clientVersion);
		data.put("location", location);
		data.put("hostDescription", description);
		data.put("sourceCuid", cuid);
		data.put("keepAlive", keepAlive);
		data.put("hostType", HOST_TYPE_MQC_CLIENT);

		return executeRequest(METHOD_POST, MQCWebServicePaths.RELAY_ADMIN, data);
	}


	public MQCWebServiceResponse openDataConnection(String adminId, String cuid, String targetCuid) {

		JSONObject data;


		data = new JSONObject();
		data.put("sourceAdminId", adminId);
		data.put("sourceCuid", cuid);
		data.put("targetCuid", targetCuid);

		return executeRequest(METHOD_POST, MQCWebServicePaths.RELAY_DATA, data);
	}


	public MQCWebServiceResponse loadPendingDataConnectionList(String adminId, String cuid) {

		JSONObject data;


		data = new JSONObject();
		data.put("sourceAdminId", adminId);
		data.put("sourceCuid", cuid);

		return executeRequest(METHOD_POST, MQCWebServicePaths.RELAY_PENDING, data);
	}
}
