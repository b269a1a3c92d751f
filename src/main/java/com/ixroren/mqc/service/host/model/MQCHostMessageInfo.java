/*
 * Wraps an MQCGenericInfo attribute bag as a host message with a title, content and type. Each
 * getter and setter reads or writes one fixed attribute key. The wrapper keeps no state of its
 * own, so the bag can be passed on through genericInfo() and wrapped again later to read the same
 * values.
 */
package com.ixroren.mqc.service.host.model;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCHostMessageInfo {

	/**
	 * Expected values for setType, which stores any string without checking it against these.
	 */
	public static final String TYPE_INFO = "TYPE_INFO";
	public static final String TYPE_WARNING = "TYPE_WARNING";
	public static final String TYPE_DANGER = "TYPE_DANGER";

	private static final String MESSAGE_TITLE = "MESSAGE_TITLE";
	private static final String MESSAGE_CONTENT = "MESSAGE_CONTENT";
	private static final String MESSAGE_TYPE = "MESSAGE_TYPE";

	private final MQCGenericInfo genericInfo;

	public MQCHostMessageInfo() {
		this.genericInfo = new MQCGenericInfo();
	}

	public MQCHostMessageInfo(final MQCGenericInfo genericInfo) {
		this.genericInfo = genericInfo;
	}

	public String getTitle() {
		return genericInfo.getAttributeString(MESSAGE_TITLE);
	}

	public void setTitle(final String title) {
		genericInfo.setAttributeString(MESSAGE_TITLE, title);
	}

	public String getContent() {
		return genericInfo.getAttributeString(MESSAGE_CONTENT);
	}

	public void setContent(final String content) {
		genericInfo.setAttributeString(MESSAGE_CONTENT, content);
	}

	public String getType() {
		return genericInfo.getAttributeString(MESSAGE_TYPE);
	}

	public void setType(final String type) {
		genericInfo.setAttributeString(MESSAGE_TYPE, type);
	}

	public MQCGenericInfo genericInfo() {
		return this.genericInfo;
	}

}
