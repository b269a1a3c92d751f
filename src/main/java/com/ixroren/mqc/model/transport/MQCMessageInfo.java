/*
 * Reads a received message. The sender's UUID comes from the "sender_uuid" key, and the payload is
 * the "data" JSON object taken from the entity's raw data.
 */
package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;
import com.ixroren.mqc.util.json.MQCJSONUtil;

public class MQCMessageInfo extends MQCJSONModelEntityInfo {

	public void setEndpointUUID(String endpointUUID) {
		this.setStringValue("sender_uuid", endpointUUID);
	}

	public String getEndpointUUID() {
		return this.getStringValue("sender_uuid");
	}

	public org.json.simple.JSONObject getMessageData() {
		return MQCJSONUtil.getObjectParam(this.getData(), "data");
	}
}
