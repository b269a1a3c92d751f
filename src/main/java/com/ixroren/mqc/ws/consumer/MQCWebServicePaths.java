package com.ixroren.mqc.ws.consumer;

import com.ixroren.mqc.util.MQCPublicApi;

import com.sun.jersey.api.uri.UriComponent;

/**
 * Resource paths of the REST web service, relative to the service url.
 * '{id}' stands for the identifier of the addressed item.
 */
public interface MQCWebServicePaths extends MQCPublicApi {

	public static final String ACCESS_TOKEN = "oauth/access_token";

	public static final String ACCOUNT_CURRENT = "accounts/current";
	public static final String ACCOUNT = "accounts/{id}";
	public static final String ACCOUNT_USERS = "accounts/{id}/users";
	public static final String USER_CURRENT = "users/current";
	public static final String USER = "users/{id}";

	public static final String CLOUD_USERS = "cloud/users";
	public static final String CLOUD_USER_APPS = "cloud/users/{id}/apps";
	public static final String CLOUD_HOSTS = "cloud/hosts";
	public static final String CLOUD_APPS = "cloud/apps";
	public static final String CLOUD_APP = "cloud/apps/{id}";
	public static final String CLOUD_DASHBOARD = "cloud/dashboard";

	public static final String TRANSPORT_ENDPOINTS = "transport/endpoints";
	public static final String TRANSPORT_TOKENS = "transport/endpoints/{id}/tokens";
	public static final String TRANSPORT_MESSAGES = "transport/endpoints/{id}/messages";

	public static final String RELAY_HOSTS = "relay/hosts";
	public static final String RELAY_ADMIN = "relay/admin";
	public static final String RELAY_DATA = "relay/data";
	public static final String RELAY_PENDING = "relay/pending";


	public static String path(String path, String id) {
		return path.replace("{id}", UriComponent.encode(String.valueOf(id), UriComponent.Type.UNRESERVED));
	}
}
