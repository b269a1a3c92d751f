/*
 * Holds the shared keys and status codes of the HOST service protocol. NAME addresses the service,
 * and TYPE carries one of the TYPE_* request kinds. The ATTR_* constants name the attributes of
 * requests and replies, and STATUS_OK or STATUS_FAILED is the value a reply carries under
 * ATTR_STATUS.
 */
package com.ixroren.mqc.service.host;

public abstract class MQCHost {

	public static final String NAME = "HOST";
	public static final String TYPE = "TYPE";
	public static final String TYPE_SESSION_LIST = "TYPE_SESSION_LIST";
	public static final String TYPE_SESSION_LOGOFF = "TYPE_SESSION_LOGOFF";
	public static final String TYPE_HOST_RESTART = "TYPE_HOST_RESTART";
	public static final String TYPE_PROCESS_LIST = "TYPE_PROCESS_LIST";
	public static final String TYPE_MESSAGE_SEND = "TYPE_MESSAGE_SEND";
	public static final String TYPE_HOST_GET = "TYPE_HOST_GET";
	public static final String TYPE_PROCESS_KILL = "TYPE_PROCESS_KILL";
	public static final String TYPE_USER_ACCOUNT_LIST = "TYPE_USER_ACCOUNT_LIST";

	public static final String ATTR_STATUS = "ATTR_STATUS";
	public static final String ATTR_SESSIONS = "ATTR_SESSIONS";
	public static final String ATTR_ERROR = "ATTR_ERROR";
	public static final String ATTR_SESSION = "ATTR_SESSION";
	public static final String ATTR_MESSAGE = "ATTR_MESSAGE";
	public static final String ATTR_PROCESSES = "ATTR_PROCESSES";
	public static final String ATTR_HOST = "ATTR_HOST";
	public static final String ATTR_PROCESS = "ATTR_PROCESS";
	public static final String ATTR_USER_ACCOUNTS = "ATTR_USER_ACCOUNTS";

	/**
	 * The consumer treats only STATUS_OK as success, so any other status, not just STATUS_FAILED,
	 * makes it read ATTR_ERROR.
	 */
	public static final Integer STATUS_OK = 0;
	public static final Integer STATUS_FAILED = -1;

}
