package com.ixroren.mqc.ws.consumer.account;

import com.ixroren.mqc.ws.consumer.MQCWebServiceConsumer;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;

import org.json.simple.JSONObject;

/**
 * Account and account users of the web service.
 */
public class MQCAccountConsumer extends MQCWebServiceConsumer {

	public MQCWebServiceResponse getCurrentAccount() {
		return executeRequest(METHOD_GET, MQCWebServicePaths.ACCOUNT_CURRENT, null);
	}


	public MQCWebServiceResponse getAccountById(String accountId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.path(MQCWebServicePaths.ACCOUNT, accountId), null);
	}


	public MQCWebServiceResponse getCurrentUser() {
		return executeRequest(METHOD_GET, MQCWebServicePaths.USER_CURRENT, null);
	}


	public MQCWebServiceResponse getUserById(String userId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.path(MQCWebServicePaths.USER, userId), null);
	}


	public MQCWebServiceResponse getUserList(String accountId) {
		return executeRequest(METHOD_GET, MQCWebServicePaths.path(MQCWebServicePaths.ACCOUNT_USERS, accountId), null);
	}


	public MQCWebServiceResponse createUser(String accountId, JSONObject user) {
		return executeRequest(METHOD_POST, MQCWebServicePaths.path(MQCWebServicePaths.ACCOUNT_USERS, accountId), user);
	}


	public MQCWebServiceResponse updateUser(String userId, JSONObject user) {
		return executeRequest(METHOD_PUT, MQCWebServicePaths.path(MQCWebServicePaths.USER, userId), user);
	}


	public MQCWebServiceResponse deleteUser(String userId) {
		return executeRequest(METHOD_DELETE, MQCWebServicePaths.path(MQCWebServicePaths.USER, userId), null);
	}
}
