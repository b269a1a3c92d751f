/*
 * Defines the string error codes that MQCWebServiceResponse carries and that callers compare with
 * isError. The consumer sets several of them for local failures, and as fallbacks when the
 * response body supplies no code. Codes found in a body are passed through unchanged, so other
 * strings can appear too.
 */
package com.ixroren.mqc.ws.consumer;

import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCWebServiceErrors extends MQCPublicApi {
	
	public static final String ERROR_UNKNOWN = "ERR_UNKNOWN";
	public static final String ERROR_AUTHENTICATION_FAILED = "ERR_AUTH_FAILED";
	public static final String ERROR_NOT_AUTHENTICATED = "ERR_NOT_AUTHENTICATED";
	public static final String ERROR_NOT_AUTHORIZED = "ERR_NOT_AUTHORIZED";
	public static final String ERROR_CLIENT_ERROR = "ERR_CLIENT_ERROR";
	public static final String ERROR_SERVER_ERROR = "ERR_SERVER_ERROR";
	public static final String ERROR_INVALID_REQUEST = "ERR_INVALID_REQUEST";
	public static final String ERROR_INVALID_CONFIG = "ERR_INVALID_CONFIG";
	public static final String ERROR_NO_INTERNET = "ERR_NO_INTERNET";
	public static final String ERROR_SERVER_UNREACHABLE = "ERR_SERVER_UNREACHABLE";
	public static final String ERR_PERMISSION_DENIED = "ERR_PERMISSION_DENIED";	
}
