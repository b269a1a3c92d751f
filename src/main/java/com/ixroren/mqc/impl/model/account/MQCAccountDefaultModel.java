/*
 * Refreshes the account model from the web service. It first fetches the account details and
 * copies them into the info object held by the base model. Only if that works does it fetch the
 * current user and copy that into the base model's user info. setWebservice must be called before
 * any refresh, because onRefresh uses the stored web service without a null check.
 */
package com.ixroren.mqc.impl.model.account;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountInfo;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.ws.api.account.WTOAccountInfo;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.logging.Logger;

public class MQCAccountDefaultModel extends MQCAccountModel
{
	/**
	 * Log
	 */
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.model.AccountModel");

	/**
	 * WebService
	 */
	private MQCBastionWebService m_pWebService;

	/**
	 * Sets the account web-service
	 * @param pWebService The web-service
	 */
	public void setWebservice(MQCBastionWebService pWebService)
	{
		m_pWebService = pWebService;
	}
	
	/**
	 * Gets the web-service
	 * @return The web-service
	 */
	public MQCBastionWebService getWebService()
	{
		return(m_pWebService);
	}

	/**
	 * Called when refresh requested
	 */
	@Override
	protected boolean onRefresh()
	{
		boolean bSuccess = false;
		
		MQCAccountInfo pAccountInfo = null;
		// Clears the shared last status so that any status seen after this refresh comes from this
		// call alone.
		MQCStatus.clearLastStatus();
		WscResponse<WTOAccountInfo> result = getWebService().getConsumer().getAccountInfo();
		if (result != null)
		{
			if (result.isSuccess())
			{
				// Fields are copied into the existing info object instead of replacing it, so
				// holders of that object see the new values.
				pAccountInfo = getInfo();
				WTOAccountInfo pInfo = result.getData();
				pAccountInfo.setAppCount( pInfo.getAppCount() );
				pAccountInfo.setUserCount( pInfo.getUserCount() );
				pAccountInfo.setHostCount( pInfo.getHostCount() );
				pAccountInfo.setDomain( pInfo.getDomain() );
				pAccountInfo.setExpiry( pInfo.getExpiry() );
				pAccountInfo.setName( pInfo.getName() );
				pAccountInfo.setType( pInfo.getType() );
				pAccountInfo.setPartnerId( pInfo.getPartnerId() );
				bSuccess = true;
				log.fine( "Refresh OK" );
			}
			else
			{
				// Only an HTTP 401 error records an authentication failure status; other errors
				// are just logged.
				if( result.getError().getCode() == 401) // SC_UNAUTHORIZED
				{
					MQCStatus.setLastStatus(MQCStatus.ERROR_AUTHENTICATION_FAILED);
				}
				log.info( "Refresh Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]" );
			}
		}
		else
		{
			log.info( "Refresh Failed: No result" );
		}
		
		// The user lookup runs only after the account call succeeds. Its outcome never changes the
		// return value, which reflects the account call alone.
		if (bSuccess)
		{
			WscResponse<WTOUserInfo> result2 = getWebService().getConsumer().getUser();
			if (result2 != null && result2.isSuccess())
			{
                MQCUserInfo pUserInfo = getUserInfo();
                WTOUserInfo pInfo = result2.getData();
                // With no user data, the previous user info is left as it was.
                if (pInfo != null)
                {
	                // Concatenating with an empty string turns the id into its string form.
	                pUserInfo.setId( "" + pInfo.getId() );
	                pUserInfo.setType( pInfo.getType() );
	                pUserInfo.setEmail( pInfo.getEmail() );
	                pUserInfo.setName( pInfo.getName() );
                    pUserInfo.setStatus( pInfo.getStatus() );
                    pUserInfo.setUsername( pInfo.getUsername() );
                }
			}
		}
		
		return(bSuccess);
	}
}
