/*
 * Holds a publish token: a key string, the owning endpoint's UUID and an expiry Calendar, each
 * stored and read under one fixed key in the inherited entity.
 */
package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCPublishTokenInfo extends MQCJSONModelEntityInfo {

	
	public void setKey(String key) {
		this.setStringValue("key", key);
	}

	public String getKey() {
		return this.getStringValue("key");
	}

	/**
	 * Uses "endpoint_uuid", unlike the "sender_uuid" key in MQCMessageInfo.
	 */
	public void setEndpointUUID(String endpointUUID) {
		this.setStringValue("endpoint_uuid", endpointUUID);
	}

	public String getEndpointUUID() {
		return this.getStringValue("endpoint_uuid");
	}

	public void setExpiresAt(java.util.Calendar expiresAt) {
		this.setDateValue("expires_at", expiresAt);
	}

	public java.util.Calendar getExpiresAt() {
		return this.getDateValue("expires_at");
	}
}
