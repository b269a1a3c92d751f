/*
 * Refreshes the model's user list from the web service. Each returned entry becomes a new
 * MQCUserInfo, and the new list is merged into the stored list through the base model's
 * updateInfoList. The stored list is a CopyOnWriteArrayList, so readers can iterate it while a
 * refresh changes it without a ConcurrentModificationException. setWebservice must be called
 * before any refresh.
 */
package com.ixroren.mqc.impl.model.user;

import com.ixroren.mqc.api.model.user.MQCUserInfo;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCUserDefaultModel extends MQCUserModel
{
	/**
	 * Log
	 */
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.model.UserModel");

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
	 * Collection of user info items
	 */
	private List<MQCUserInfo> m_pUserList = new CopyOnWriteArrayList<MQCUserInfo>();
	
	/**
	 * Gets the list of users belonging to this account.
	 * @return The list of users
	 */
	@Override
	public List<MQCUserInfo> getUserList()
	{
		// Returns the live list, not a copy, so callers see merged changes in place.
		return(m_pUserList);
	}

	/**
	 * Called when refresh requested
	 */
	@Override
	protected boolean onRefresh()
	{
		boolean bSuccess = false;
		WscResponse<List<WTOUserInfo>> result = getWebService().getConsumer().getUserList();
		if (result != null)
		{
			if (result.isSuccess())
			{
				List<WTOUserInfo> pInfoList = result.getData();
				// A null or empty result counts as failure: the stored list is kept unchanged and
				// nothing is logged.
				if (pInfoList != null && pInfoList.size() > 0)
				{
					// New entries are gathered in a temporary list so that the stored list is
					// changed by one merge instead of one entry at a time.
					List<MQCUserInfo> pUserList = new ArrayList<MQCUserInfo>();
					for (WTOUserInfo pInfo : pInfoList)
					{
						MQCUserInfo pUserInfo = new MQCUserInfo();
						// Concatenating with an empty string turns the id into its string form.
						pUserInfo.setId( "" + pInfo.getId() );
						pUserInfo.setType( pInfo.getType() );
						pUserInfo.setEmail( pInfo.getEmail() );
						pUserInfo.setName( pInfo.getName() );
						pUserInfo.setStatus( pInfo.getStatus() );
						pUserInfo.setUsername( pInfo.getUsername() );
						pUserList.add(pUserInfo);
					}
					// updateInfoList receives both the stored list and the fresh list and does the
					// merge.
					updateInfoList( getUserList(), pUserList );
					bSuccess = true;
					log.fine( "Refresh OK [Count=" + pUserList.size() + "]" );
				}
			}
			else
			{
				log.info( "Refresh Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]" );
			}
		}
		else
		{
			log.info( "Refresh Failed: No result" );
		}
		
		return(bSuccess);
	}
}
