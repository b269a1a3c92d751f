package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * Transport between endpoints: endpoint registration, publish tokens, messages and socket session.
 */
public interface MQCTransport extends MQCPublicApi {

	public void configure(String endpointUUID, int registerLifetime, int publishTokenLifetime, int renewMarginSeconds);

	public MQCResult loadAvailableRemoteEndpointList();

	public List<MQCEndpointInfo> getAvailableRemoteEndpointList();

	public MQCEndpointInfo getAvailableRemoteEndpointInfo(String endpointUUID);

	public MQCEndpointInfo getEndpointInfo();

	public MQCPublishTokenInfo getTokenInfo();

	public MQCResult registerEndpoint();

	public MQCResult unregisterEndpoint();

	public MQCResult createPublishToken();

	public MQCResult publishMessage(String endpointUUID, String key, JSONObject messageData, int expiresAt);

	public MQCResult popMessages(List<MQCMessageInfo> messageList, int waitTime);

	public MQCTransportSocketSession getSocketSession();
}
