package com.ixroren.mqc.impl;

import com.ixroren.mqc.ws.api.account.WTOAccountInfo;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionRequest;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceToken;
import com.ixroren.ws.consumer.directory.WscResourceBuilder;
import com.ixroren.ws.consumer.request.WscRequest;
import com.ixroren.ws.consumer.request.WscRequestBuilder;
import com.ixroren.ws.consumer.request.WscType;
import com.ixroren.ws.consumer.request.handler.WscOAuthRequestHandler;
import com.ixroren.ws.consumer.response.WscError;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Typed consumer of the bastion web service: each call is signed with the consumer token and the
 * access token of the bastion web service, and the JSON reply is read into the WTO class.
 * A call that cannot reach the service returns null.
 */
public class MQCBastionConsumer
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.impl.BastionConsumer");

	private final ObjectMapper m_pMapper = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private final MQCBastionWebService m_pWebService;
	private int m_iLastStatus = 0;

	MQCBastionConsumer(MQCBastionWebService pWebService)
	{
		m_pWebService = pWebService;
	}

	// HTTP status of the last call (0 when the service was not reached)
	int getLastStatus()
	{
		return m_iLastStatus;
	}

	public WscResponse<WTOAccountInfo> getAccountInfo()
	{
		return send("GET", MQCWebServicePaths.ACCOUNT_CURRENT, null, WTOAccountInfo.class);
	}

	public WscResponse<WTOUserInfo> getUser()
	{
		return send("GET", MQCWebServicePaths.USER_CURRENT, null, WTOUserInfo.class);
	}

	public WscResponse<List<WTOUserInfo>> getUserList()
	{
		return toList(send("GET", MQCWebServicePaths.CLOUD_USERS, null, WTOUserInfo[].class));
	}

	public WscResponse<WTOConnectionInfo> openAdminConnection(WTOConnectionRequest pRequest)
	{
		return send("POST", MQCWebServicePaths.RELAY_ADMIN, pRequest, WTOConnectionInfo.class);
	}

	public WscResponse<WTOConnectionInfo> openDataConnection(WTOConnectionRequest pRequest)
	{
		return send("POST", MQCWebServicePaths.RELAY_DATA, pRequest, WTOConnectionInfo.class);
	}

	public WscResponse<List<WTOConnectionInfo>> getPendingDataConnectionList(WTOConnectionRequest pRequest)
	{
		return toList(send("POST", MQCWebServicePaths.RELAY_PENDING, pRequest, WTOConnectionInfo[].class));
	}

	/**
	 * Asks for the access token of the user (consumer signed only), null when refused or not reached
	 */
	@SuppressWarnings("rawtypes")
	MQCWebServiceToken requestAccessToken(String strUsername, String strPassword)
	{
		Map<String, String> pBody = new java.util.HashMap<String, String>();
		pBody.put("username", strUsername);
		pBody.put("password", strPassword);
		WscResponse<Map> pResponse = send(null, "POST", MQCWebServicePaths.ACCESS_TOKEN, pBody, Map.class);
		if (pResponse != null && pResponse.isSuccess() && pResponse.getData() != null)
		{
			MQCWebServiceToken pToken = new MQCWebServiceToken((String)pResponse.getData().get("oauth_token"),
					(String)pResponse.getData().get("oauth_token_secret"));
			return pToken.isValid() ? pToken : null;
		}
		return null;
	}

	private <T> WscResponse<T> send(String strMethod, String strPath, Object pBody, Class<T> pClass)
	{
		return send(m_pWebService.getAccessToken(), strMethod, strPath, pBody, pClass);
	}

	/**
	 * Sends one request signed with the consumer token (and the access token when given)
	 */
	@SuppressWarnings("unchecked")
	<T> WscResponse<T> send(MQCWebServiceToken pAccessToken, String strMethod, String strPath, Object pBody, Class<T> pClass)
	{
		m_iLastStatus = 0;
		String strUrl = m_pWebService.getUrl();
		try
		{
			MQCWebServiceToken pConsumerToken = m_pWebService.getConsumerToken();
			WscOAuthRequestHandler pHandler = new WscOAuthRequestHandler(pConsumerToken.getKey(), pConsumerToken.getSecret());
			boolean bWithToken = (pAccessToken != null) && pAccessToken.isValid();
			if (bWithToken)
			{
				pHandler.setAccessTokenKey(pAccessToken.getKey());
				pHandler.setAccessTokenSecret(pAccessToken.getSecret());
			}
			if (!pHandler.connect(strUrl, bWithToken))
			{
				log.info("Request [Method=" + strMethod + ", Path=" + strPath + "] Failed: Unable to connect handler");
				return null;
			}

			WscRequestBuilder pBuilder = new WscResourceBuilder(strUrl, strPath).request().output(new WscType(String.class));
			WscRequest pRequest = "POST".equals(strMethod) ? pBuilder.post(pBody, MediaType.APPLICATION_JSON_TYPE) : pBuilder.get();
			WscResponse<Object> pResponse = pHandler.handle(pRequest);

			m_iLastStatus = pResponse.getStatus();
			String strText = (String)pResponse.getData();
			T pData = null;
			if (pResponse.isSuccess() && strText != null && strText.length() > 0)
			{
				pData = m_pMapper.readValue(strText, pClass);
			}
			log.fine("Request [Method=" + strMethod + ", Path=" + strPath + "] Status=" + m_iLastStatus);
			return new WscResponse<T>(pResponse.getStatus(), pResponse.getHeaders(), pData, pResponse.getError());
		}
		catch (Throwable t)
		{
			log.info("Request [Method=" + strMethod + ", Url=" + strUrl + ", Path=" + strPath + "] Failed: " + t.getMessage());
			return null;
		}
	}

	private static <T> WscResponse<List<T>> toList(WscResponse<T[]> pResponse)
	{
		if (pResponse == null)
		{
			return null;
		}
		WscError pError = pResponse.getError();
		List<T> pList = pResponse.getData() != null ? Arrays.asList(pResponse.getData()) : null;
		return new WscResponse<List<T>>(pResponse.getStatus(), pResponse.getHeaders(), pList, pError);
	}
}
