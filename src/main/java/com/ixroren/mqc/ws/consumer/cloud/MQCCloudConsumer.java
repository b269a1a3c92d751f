package com.ixroren.mqc.ws.consumer.cloud;

import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Users, hosts, shortcuts (apps) and dashboards of the current cloud.
 */
public class MQCCloudConsumer extends MQCWebServiceConsumer {

	public MQCWebServiceResponse getUserList(String cloudId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.CLOUD_USERS, null);
	}


	public MQCWebServiceResponse getHostList(String cloudId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.CLOUD_HOSTS, null);
	}


	public MQCWebServiceResponse getShortcutList(String cloudId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.CLOUD_APPS, null);
	}


	public MQCWebServiceResponse getDashboardShortcutList(String cloudId, String username) {

		MultivaluedMapImpl map;


		map = new MultivaluedMapImpl();
		map.add("username", username);

		return executeRequest(METHOD_GET, MQCWebServicePaths.CLOUD_DASHBOARD, null, map);
	}


	public MQCWebServiceResponse setUserShortcutList(String cloudId, String username, JSONArray shortcutList) {

		JSONObject data;


		data = new JSONObject();
		data.put("app_info_list", shortcutList);

		return executeRequest(METHOD_PUT, MQCWebServicePaths.path(MQCWebServicePaths.CLOUD_USER_APPS, username), data);
	}


	public MQCWebServiceResponse createShortcut(String cloudId, JSONObject shortcut) {
		return executeRequest(METHOD_POST, MQCWebServicePaths.CLOUD_APPS, shortcut);
	}


	public MQCWebServiceResponse updateShortcut(String cloudId, JSONObject shortcut) {
		return executeRequest(METHOD_PUT, MQCWebServicePaths.path(MQCWebServicePaths.CLOUD_APP, MQCJSONUtil.getStringParam(shortcut, "id")), shortcut);
	}


	public MQCWebServiceResponse deleteShortcut(String cloudId, String shortcutId) {
		return executeRequest(METHOD_DELETE, MQCWebServicePaths.path(MQCWebServicePaths.CLOUD_APP, shortcutId), null);
	}
}
