package com.ixroren.ws.consumer.response;

import javax.ws.rs.core.MultivaluedMap;

/**
 * The reply to a request: status, headers, the body read into the requested type, and the error when not successful.
 */
public class WscResponse<T> {

	private int status = 0;
	private MultivaluedMap<String, String> headers = null;
	private T data = null;
	private WscError error = null;


	public WscResponse(int status, MultivaluedMap<String, String> headers, T data, WscError error) {
		this.status = status;
		this.headers = headers;
		this.data = data;
		this.error = error;
	}


	public int getStatus() {
		return this.status;
	}


	public MultivaluedMap<String, String> getHeaders() {
		return this.headers;
	}


	public T getData() {
		return this.data;
	}


	public WscError getError() {
		return this.error;
	}


	public boolean isSuccess() {
		return (status >= 200) && (status < 300);
	}
}
