package com.ixroren.ws.consumer.request;

/**
 * The type a response body is read into.
 */
public class WscType {

	private Class<?> type = null;


	public WscType(Class<?> type) {
		this.type = type;
	}


	public Class<?> getType() {
		return this.type;
	}
}
