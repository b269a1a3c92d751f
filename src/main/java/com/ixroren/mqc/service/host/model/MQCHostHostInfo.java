/*
 * Typed view over one MQCGenericInfo that holds a host's name, start time and status strings under
 * private HOST_* keys. Getters and setters work directly on that object, so changes show in
 * genericInfo() and in any reply object it was built from.
 */
package com.ixroren.mqc.service.host.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCHostHostInfo {

	private static final String HOST_NAME = "HOST_NAME";
	private static final String HOST_START_TIME = "HOST_START_TIME";
	private static final String HOST_STATUS = "HOST_STATUS";

	private final MQCGenericInfo genericInfo;

	/**
	 * Starts with an empty attribute set of its own.
	 */
	public MQCHostHostInfo() {
		this.genericInfo = new MQCGenericInfo();
	}

	/**
	 * Keeps the given object without copying it; a null argument makes every accessor throw
	 * NullPointerException.
	 */
	public MQCHostHostInfo(final MQCGenericInfo genericInfo) {
		this.genericInfo = genericInfo;
	}

	public String getName() {
		return genericInfo.getAttributeString(HOST_NAME);
	}

	public void setName(final String name) {
		genericInfo.setAttributeString(HOST_NAME, name);
	}

	public String getStartTime() {
		return genericInfo.getAttributeString(HOST_START_TIME);
	}

	public void setStartTime(final String startTime) {
		genericInfo.setAttributeString(HOST_START_TIME, startTime);
	}

	/**
	 * Reads the value stored under HOST_STATUS, the same key setVersion writes.
	 */
	public String getVersion() {
		return genericInfo.getAttributeString(HOST_STATUS);
	}

	public void setVersion(final String status) {
		genericInfo.setAttributeString(HOST_STATUS, status);
	}

	public MQCGenericInfo genericInfo() {
		return this.genericInfo;
	}

}
