package com.ixroren.ws.consumer.request;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Builds the requests of one resource.
 */
public class WscRequestBuilder {

	private String url = null;
	private MultivaluedMap<String, String> queryParams = null;
	private WscType output = new WscType(String.class);


	public WscRequestBuilder(String url) {
		this.url = url;
	}


	public WscRequestBuilder queryParams(MultivaluedMap<String, String> queryParams) {
		this.queryParams = queryParams;
		return this;
	}


	public WscRequestBuilder output(WscType output) {
		this.output = output;
		return this;
	}


	public WscRequest get() {
		return new WscRequest("GET", url, queryParams, null, null, output);
	}


	public WscRequest delete() {
		return new WscRequest("DELETE", url, queryParams, null, null, output);
	}


	public WscRequest put(Object body, MediaType mediaType) {
		return new WscRequest("PUT", url, queryParams, body, mediaType, output);
	}


	public WscRequest post(Object body, MediaType mediaType) {
		return new WscRequest("POST", url, queryParams, body, mediaType, output);
	}
}
