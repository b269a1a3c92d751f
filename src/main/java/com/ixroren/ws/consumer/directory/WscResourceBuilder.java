package com.ixroren.ws.consumer.directory;

import com.ixroren.ws.consumer.request.WscRequestBuilder;

/**
 * A web service resource: the service root url and the path of the resource below it.
 */
public class WscResourceBuilder {

	private String url = null;
	private String path = null;


	public WscResourceBuilder(String url, String path) {
		this.url = url;
		this.path = path;
	}


	public WscRequestBuilder request() {

		String base;
		String resource;


		base = (url == null) ? "" : url;
		resource = (path == null) ? "" : path;

		if ( base.endsWith("/") && resource.startsWith("/") ) {
			resource = resource.substring(1);
		} else if ( !base.endsWith("/") && !resource.startsWith("/") && (resource.length() > 0) ) {
			resource = "/" + resource;
		}

		return new WscRequestBuilder(base + resource);
	}
}
