package com.ixroren.ws.consumer.response;

/**
 * The error of a failed request: the HTTP status and its message.
 */
public class WscError {

	private Integer code = null;
	private String message = null;


	public WscError(Integer code, String message) {
		this.code = code;
		this.message = message;
	}


	public Integer getCode() {
		return this.code;
	}


	@Override
	public String toString() {
		return code + " " + message;
	}
}
