package com.ixroren.ws.consumer.request;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * One request ready to be handled: method, resource url, query parameters, body and the expected output.
 */
public class WscRequest {

	private String method = null;
	private String url = null;
	private MultivaluedMap<String, String> queryParams = null;
	private Object body = null;
	private MediaType mediaType = null;
	private WscType output = null;


	WscRequest(String method, String url, MultivaluedMap<String, String> queryParams, Object body, MediaType mediaType, WscType output) {
		this.method = method;
		this.url = url;
		this.queryParams = queryParams;
		this.body = body;
		this.mediaType = mediaType;
		this.output = output;
	}


	public String getMethod() {
		return this.method;
	}


	public String getUrl() {
		return this.url;
	}


	public MultivaluedMap<String, String> getQueryParams() {
		return this.queryParams;
	}


	public Object getBody() {
		return this.body;
	}


	public MediaType getMediaType() {
		return this.mediaType;
	}


	public WscType getOutput() {
		return this.output;
	}
}
