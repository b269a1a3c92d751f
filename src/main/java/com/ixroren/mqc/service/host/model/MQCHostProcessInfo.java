/*
 * Exposes a host process entry (its id, name, session id and executable) as typed accessors over
 * an MQCGenericInfo bag keyed by fixed attribute names. Ids go through the bag's int accessors and
 * names through its string ones. The wrapper keeps no copy, so each set is visible to anyone
 * holding the same bag.
 */
package com.ixroren.mqc.service.host.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCHostProcessInfo {

	private static final String PROCESS_ID = "PROCESS_ID";
	private static final String PROCESS_NAME = "PROCESS_NAME";
	private static final String PROCESS_SESSION_ID = "PROCESS_SESSION_ID";
	private static final String PROCESS_EXECUTABLE = "PROCESS_EXECUTABLE";

	private final MQCGenericInfo genericInfo;

	public MQCHostProcessInfo() {
		this.genericInfo = new MQCGenericInfo();
	}

	/**
	 * Stores the given bag by reference, so setters here also change the caller's instance.
	 */
	public MQCHostProcessInfo(final MQCGenericInfo genericInfo) {
		this.genericInfo = genericInfo;
	}

	public Integer getId() {
		return genericInfo.getAttributeInt(PROCESS_ID);
	}

	public void setId(final Integer id) {
		genericInfo.setAttributeInt(PROCESS_ID, id);
	}

	public String getName() {
		return genericInfo.getAttributeString(PROCESS_NAME);
	}

	public void setName(final String name) {
		genericInfo.setAttributeString(PROCESS_NAME, name);
	}

	public Integer getSessionId() {
		return genericInfo.getAttributeInt(PROCESS_SESSION_ID);
	}

	public void setSessionId(final Integer sessionId) {
		genericInfo.setAttributeInt(PROCESS_SESSION_ID, sessionId);
	}

	public String getExecutable() {
		return genericInfo.getAttributeString(PROCESS_EXECUTABLE);
	}

	public void setExecutable(final String executable) {
		genericInfo.setAttributeString(PROCESS_EXECUTABLE, executable);
	}
	public MQCGenericInfo genericInfo() {
		return this.genericInfo;
	}

}
