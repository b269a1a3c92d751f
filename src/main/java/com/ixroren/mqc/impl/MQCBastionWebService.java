package com.ixroren.mqc.impl;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.model.authentication.MQCAuthenticationManager;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;
import com.ixroren.mqc.ws.consumer.MQCWebServiceToken;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Bastion (REST) web service: OAuth access token of the user or of the host, and the typed consumer
 * of the account, user and relay resources signed with it.
 * 
 * The service url is the system property MQCWS_URL (default: the production host), as for the models.
 */
public class MQCBastionWebService
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.impl.BastionWebService");

	private MQCDeviceInfo m_pDeviceInfo = null;
	private MQCWebServiceToken m_pConsumerToken = new MQCWebServiceToken(MQCAuthenticationManager.CONSUMER_KEY, MQCAuthenticationManager.CONSUMER_SECRET);
	private MQCWebServiceToken m_pAccessToken = null;
	private MQCBastionConsumer m_pConsumer = new MQCBastionConsumer(this);

	public void setDeviceInfo(MQCDeviceInfo pDeviceInfo)
	{
		m_pDeviceInfo = pDeviceInfo;
	}

	public MQCDeviceInfo getDeviceInfo()
	{
		return m_pDeviceInfo;
	}

	/**
	 * Root url of the service
	 */
	public String getUrl()
	{
		return MQCSystemUtil.getSystemProperty(MQCAuthenticationManager.PROPERTY_URL, MQCAuthenticationManager.DEFAULT_URL);
	}

	MQCWebServiceToken getConsumerToken()
	{
		return m_pConsumerToken;
	}

	MQCWebServiceToken getAccessToken()
	{
		return m_pAccessToken;
	}

	public MQCBastionConsumer getConsumer()
	{
		return m_pConsumer;
	}

	public boolean isConnected()
	{
		MQCWebServiceToken pToken = m_pAccessToken;
		return (pToken != null) && pToken.isValid();
	}

	/**
	 * Drops the access token
	 */
	public void disconnect()
	{
		m_pAccessToken = null;
	}

	public String getTokenKey()
	{
		return m_pAccessToken != null ? m_pAccessToken.getKey() : null;
	}

	public String getTokenSecret()
	{
		return m_pAccessToken != null ? m_pAccessToken.getSecret() : null;
	}

	/**
	 * Asks for an access token of the user (password hash), keeps it when bKeepToken is set.
	 * Returns MQCStatus.STATUS_OK or an MQCStatus error.
	 */
	public int connectByUser(String strUsername, String strPassword, boolean bKeepToken)
	{
		int iStatus = MQCStatus.ERROR_AUTHENTICATION_FAILED;

		MQCWebServiceToken pToken = getConsumer().requestAccessToken(strUsername, strPassword);
		if (pToken != null)
		{
			iStatus = MQCStatus.STATUS_OK;
			if (bKeepToken)
			{
				m_pAccessToken = pToken;
			}
		}
		else if (getConsumer().getLastStatus() <= 0 || getConsumer().getLastStatus() >= 500)
		{
			iStatus = MQCStatus.ERROR_WEBSERVICE_FAILED;
		}

		MQCStatus.setLastStatus(iStatus);
		log.fine("ConnectByUser [User=" + strUsername + ", Keep=" + bKeepToken + "] " + (iStatus == MQCStatus.STATUS_OK ? "OK" : "Failed (Status=" + iStatus + ")"));
		return iStatus;
	}

	/**
	 * Uses the given access token when the service accepts it.
	 * Returns MQCStatus.STATUS_OK or an MQCStatus error.
	 */
	public int connectByToken(String strKey, String strSecret)
	{
		int iStatus = checkToken(new MQCWebServiceToken(strKey, strSecret));
		if (iStatus == MQCStatus.STATUS_OK)
		{
			m_pAccessToken = new MQCWebServiceToken(strKey, strSecret);
		}
		MQCStatus.setLastStatus(iStatus);
		log.fine("ConnectByToken " + (iStatus == MQCStatus.STATUS_OK ? "OK" : "Failed (Status=" + iStatus + ")"));
		return iStatus;
	}

	/**
	 * Checks that the service accepts the given access token
	 */
	public boolean checkCurrentToken(String strKey, String strSecret)
	{
		return checkToken(new MQCWebServiceToken(strKey, strSecret)) == MQCStatus.STATUS_OK;
	}

	private int checkToken(MQCWebServiceToken pToken)
	{
		if (!pToken.isValid())
		{
			return MQCStatus.ERROR_INVALID_DATA;
		}
		getConsumer().send(pToken, "GET", MQCWebServicePaths.USER_CURRENT, null, Map.class);
		int iHttpStatus = getConsumer().getLastStatus();
		if (iHttpStatus >= 200 && iHttpStatus < 300)
		{
			return MQCStatus.STATUS_OK;
		}
		return (iHttpStatus == 401 || iHttpStatus == 403) ? MQCStatus.ERROR_AUTHENTICATION_FAILED : MQCStatus.ERROR_WEBSERVICE_FAILED;
	}
}
