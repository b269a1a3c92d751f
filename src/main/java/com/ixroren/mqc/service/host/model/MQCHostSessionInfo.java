/*
 * Describes a host login session (id, user, start time, status, type and client name), kept as
 * attributes of an MQCGenericInfo bag rather than as fields. Each accessor pair maps to one
 * private key. Wrapping an existing bag reads whatever another holder wrote there, and
 * genericInfo() returns that same bag for passing on.
 */
package com.ixroren.mqc.service.host.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCHostSessionInfo {

	public static final String STATUS_ACTIVE = "STATUS_ACTIVE";
	public static final String STATUS_DISCONNECTED = "STATUS_DISCONNECTED";
	/**
	 * Aliases the disconnected value, so a session marked unknown cannot later be told apart from
	 * one marked disconnected; comparing getStatus() with either constant matches both.
	 */
	public static final String STATUS_UNKNOWN = STATUS_DISCONNECTED;

	/**
	 * As with the status values, setType accepts any string; these are only the expected ones.
	 */
	public static final String TYPE_CONSOLE = "TYPE_CONSOLE";
	public static final String TYPE_REMOTE = "TYPE_REMOTE";
	public static final String TYPE_UNKNOWN = "TYPE_UNKNOWN";

	private static final String SESSION_ID = "SESSION_ID";
	private static final String SESSION_USERNAME = "SESSION_USERNAME";
	private static final String SESSION_START_TIME = "SESSION_START_TIME";
	private static final String SESSION_STATUS = "SESSION_STATUS";
	private static final String SESSION_TYPE = "SESSION_TYPE";
	private static final String SESSION_CLIENT_NAME = "SESSION_CLIENT_NAME";

	private final MQCGenericInfo genericInfo;

	public MQCHostSessionInfo() {
		this.genericInfo = new MQCGenericInfo();
	}

	public MQCHostSessionInfo(final MQCGenericInfo genericInfo) {
		this.genericInfo = genericInfo;
	}

	public Integer getId() {
		return genericInfo.getAttributeInt(SESSION_ID);
	}

	public void setId(final Integer id) {
		genericInfo.setAttributeInt(SESSION_ID, id);
	}

	public String getUsername() {
		return genericInfo.getAttributeString(SESSION_USERNAME);
	}

	public void setUsername(final String username) {
		genericInfo.setAttributeString(SESSION_USERNAME, username);
	}

	/**
	 * The start time is kept as an opaque string, and no format is parsed or enforced here.
	 */
	public String getStartTime() {
		return genericInfo.getAttributeString(SESSION_START_TIME);
	}

	public void setStartTime(final String startTime) {
		genericInfo.setAttributeString(SESSION_START_TIME, startTime);
	}

	public String getStatus() {
		return genericInfo.getAttributeString(SESSION_STATUS);
	}

	public void setStatus(final String status) {
		genericInfo.setAttributeString(SESSION_STATUS, status);
	}

	public String getType() {
		return genericInfo.getAttributeString(SESSION_TYPE);
	}

	public void setType(final String type) {
		genericInfo.setAttributeString(SESSION_TYPE, type);
	}

	public String getClientName() {
		return genericInfo.getAttributeString(SESSION_CLIENT_NAME);
	}

	public void setClientName(final String clientName) {
		genericInfo.setAttributeString(SESSION_CLIENT_NAME, clientName);
	}

	public MQCGenericInfo genericInfo() {
		return this.genericInfo;
	}

}
