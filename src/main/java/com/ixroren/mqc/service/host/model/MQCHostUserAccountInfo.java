package com.ixroren.mqc.service.host.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCHostUserAccountInfo {

	private static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	private static final String ACCOUNT_USERNAME = "ACCOUNT_USERNAME";
	private static final String ACCOUNT_ADMIN = "ACCOUNT_ADMIN";
	private static final String ACCOUNT_PASSWORD_PROTECTED = "ACCOUNT_PASSWORD_PROTECTED";

	private final MQCGenericInfo genericInfo;

	public MQCHostUserAccountInfo() {
		this.genericInfo = new MQCGenericInfo();
	}

	public MQCHostUserAccountInfo(final MQCGenericInfo genericInfo) {
		this.genericInfo = genericInfo;
	}

	public String getName() {
		return genericInfo.getAttributeString(ACCOUNT_NAME);
	}

	public void setName(final String name) {
		genericInfo.setAttributeString(ACCOUNT_NAME, name);
	}

	public String getUsername() {
		return genericInfo.getAttributeString(ACCOUNT_USERNAME);
	}

	public void setUsername(final String username) {
		genericInfo.setAttributeString(ACCOUNT_USERNAME, username);
	}

	public boolean isAdmin() {
		return genericInfo.getAttributeBool(ACCOUNT_ADMIN, false);
	}

	public void setAdmin(final boolean admin) {
		genericInfo.setAttributeBool(ACCOUNT_ADMIN, admin);
	}

	public boolean isPasswordProtected() {
		return genericInfo.getAttributeBool(ACCOUNT_PASSWORD_PROTECTED, false);
	}

	public void setPasswordProtected(final boolean passwordProtected) {
		genericInfo.setAttributeBool(ACCOUNT_PASSWORD_PROTECTED, passwordProtected);
	}

	public MQCGenericInfo genericInfo() {
		return this.genericInfo;
	}

}
