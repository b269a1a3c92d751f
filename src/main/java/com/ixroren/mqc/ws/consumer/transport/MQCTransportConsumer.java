package com.ixroren.mqc.ws.consumer.transport;

import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import org.json.simple.JSONObject;

/**
 * Transport endpoints: registration, publish tokens and messages.
 */
public class MQCTransportConsumer extends MQCWebServiceConsumer {

	public MQCWebServiceResponse registerEndpoint(JSONObject endpoint, int expiresIn) {
		return executeRequest(METHOD_POST, MQCWebServicePaths.TRANSPORT_ENDPOINTS, endpoint, expiresIn(expiresIn));
	}


	public MQCWebServiceResponse createPublishToken(String endpointUuid, int expiresIn) {
		return executeRequest(METHOD_POST, MQCWebServicePaths.path(MQCWebServicePaths.TRANSPORT_TOKENS, endpointUuid), new JSONObject(), expiresIn(expiresIn));
	}


	public MQCWebServiceResponse publishMessage(String endpointUuid, JSONObject key, JSONObject message, int expiresIn) {

		JSONObject data;


		data = new JSONObject();
		data.putAll(key);
		data.putAll(message);

		return executeRequest(METHOD_POST, MQCWebServicePaths.path(MQCWebServicePaths.TRANSPORT_MESSAGES, endpointUuid), data, expiresIn(expiresIn));
	}


	public MQCWebServiceResponse getEndpointMessages(String endpointUuid) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.path(MQCWebServicePaths.TRANSPORT_MESSAGES, endpointUuid), null);
	}


	private static MultivaluedMapImpl expiresIn(int expiresIn) {

		MultivaluedMapImpl map;


		map = new MultivaluedMapImpl();
		map.add("expires_in", Integer.toString(expiresIn));

		return map;
	}
}
