package com.ixroren.mqc.ws.consumer;

import com.ixroren.mqc.util.MQCPublicApi;

import javax.ws.rs.core.MultivaluedMap;

import org.json.simple.JSONObject;

public class MQCWebServiceResponse implements MQCPublicApi {

	private JSONObject data = null;
	private MultivaluedMap<String, String> header = null;
	/**
	 * A value of -1 means no HTTP response was received, for example when not authenticated, the
	 * host is unreachable or sending failed locally.
	 */
	private int statusCode = -1;
	private String errorCode = null;
	private String errorMessage = null;
	
	
	public void setData(JSONObject data) {
		this.data = data;
	}

	
	public JSONObject getData() {
		return this.data;
	}

	
	public MultivaluedMap<String, String> getHeader() {
		return header;
	}

	
	public void setHeader(MultivaluedMap<String, String> header) {
		this.header = header;
	}

	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	
	public int getStatusCode() {
		return statusCode;
	}


	public void setError(String code, String message) {
		setErrorCode(code);
		setErrorMessage(message);
	}


	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}


	public String getErrorCode() {
		return this.errorCode;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


	public String getErrorMessage() {
		return this.errorMessage;
	}


	/**
	 * Only 2xx counts as success. 3xx responses and the initial -1 do not.
	 */
	public boolean isSuccess() {
		/*
		2xx: Successful - The action requested by the client was received, understood, and accepted.
		3xx: Redirection - The client must take some additional action in order to complete the request.
		4xx: Client Error - The request contains bad syntax or cannot be fulfilled.
		5xx: Server Error - The server failed to fulfill a valid request.
		 */

		int status = getStatusCode();

		if ( (status >= 200) && (status < 300) ) {
			return true;
		}

		return false;
	}


	/**
	 * error must not be null. The match is exact and case-sensitive, and a null stored code never
	 * matches.
	 */
	public boolean isError(String error) {
		String errorCode;
		

		errorCode = getErrorCode();

		if ( error.equals(errorCode) ) {
			return true;
		}

		return false;
	}

}
