/*
 * Wraps an endpoint's record as key-based accessors over the inherited JSON entity store. Each
 * setter writes one value under a fixed key and its getter reads back the same key, so this class
 * keeps no state of its own. Identity and expiry use top-level keys, while location, device,
 * client and transport details use keys that begin with "info.".
 */
package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCEndpointInfo extends MQCJSONModelEntityInfo {

	
	public void setUUID(String uuid) {
		this.setStringValue("uuid", uuid);
	}

	public String getUUID() {
		return this.getStringValue("uuid");
	}

	/**
	 * The expiry goes through the date helpers, not the string ones, and is read back as a
	 * Calendar under the same "expires_at" key.
	 */
	public void setExpiresAt(java.util.Calendar expiresAt) {
		this.setDateValue("expires_at", expiresAt);
	}

	public java.util.Calendar getExpiresAt() {
		return this.getDateValue("expires_at");
	}

	public void setLocationCountry(String country) {
		this.setStringValue("info.location.country", country);
	}

	public String getLocationCountry() {
		return this.getStringValue("info.location.country");
	}

	public void setLocationCity(String city) {
		this.setStringValue("info.location.city", city);
	}

	public String getLocationCity() {
		return this.getStringValue("info.location.city");
	}

	public void setLocationRegion(String region) {
		this.setStringValue("info.location.region", region);
	}

	public String getLocationRegion() {
		return this.getStringValue("info.location.region");
	}

	public void setLocationIPAddress(String ipAddress) {
		this.setStringValue("info.location.ip", ipAddress);
	}

	public String getLocationIPAddress() {
		return this.getStringValue("info.location.ip");
	}

	public void setDeviceAgent(String deviceAgent) {
		this.setStringValue("info.device.agent", deviceAgent);
	}

	public String getDeviceAgent() {
		return this.getStringValue("info.device.agent");
	}

	public void setDeviceOSType(String deviceOSType) {
		this.setStringValue("info.device.os_type", deviceOSType);
	}

	public String getDeviceOSType() {
		return this.getStringValue("info.device.os_type");
	}

	/**
	 * The OS name is kept under "info.device.os", not "os_name". If this key is renamed here,
	 * getDeviceOSName must change too, or values set here will not be read back.
	 */
	public void setDeviceOSName(String deviceOSName) {
		this.setStringValue("info.device.os", deviceOSName);
	}

	public String getDeviceOSName() {
		return this.getStringValue("info.device.os");
	}

	public void setDeviceOSVersion(String deviceOSVersion) {
		this.setStringValue("info.device.os_version", deviceOSVersion);
	}

	public String getDeviceOSVersion() {
		return this.getStringValue("info.device.os_version");
	}

	public void setDeviceName(String deviceName) {
		this.setStringValue("info.device.name", deviceName);
	}

	public String getDeviceName() {
		return this.getStringValue("info.device.name");
	}

	/**
	 * Client name and version use the keys "info.client" and "info.client_version". Each setter
	 * and getter pair must keep its key identical.
	 */
	public void setClientName(String clientName) {
		this.setStringValue("info.client", clientName);
	}

	public String getClientName() {
		return this.getStringValue("info.client");
	}

	public void setClientVersion(String clientVersion) {
		this.setStringValue("info.client_version", clientVersion);
	}

	public String getClientVersion() {
		return this.getStringValue("info.client_version");
	}

	public void setTransportVersion(String version) {
		this.setStringValue("info.transport.version", version);
	}

	public String getTransportVersion() {
		return this.getStringValue("info.transport.version");
	}
}
