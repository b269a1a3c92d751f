package com.ixroren.mqc.client.ui.useraccounts;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.rdp.MQCRDPServiceConsumer;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.util.logging.Logger;

public final class RdpUtil
{
	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.host.MQCRDPUtil");
	
	/**
	 * Check if the app is an RDP Application
	 */
	
	public static boolean isRdpTool(MQCAppInfo appInfo)
	{
		return (MQCStringUtil.compareStringsNoCase(appInfo.getToolId(),
				"rdp") == true);
	}
	
	/**
	 * Helper function: Get the username associated with the RDP app
	 */
	private static String getRdpUsername(MQCSession session, MQCToolInfo toolInfo,
			MQCAppInfo appInfo)
	{
		String user = null;
		
		if (isRdpTool(appInfo))
		{
			boolean passwordRequired = isPasswordRequired(toolInfo, appInfo);
			
			if (passwordRequired == true)
			{
				user = appInfo.getParamManager().getParamValue("USERNAME");
			}
			else
			{
				user = session.getAccount().getUserInfo().getUsername();
			}
		}
		
		return user;
	}
	
	/**
	 * Check if the app's host is this computer and the local username is the
	 * username associated with the RDP app.
	 */
	
	public static boolean isLocalUserOnHost(MQCSession session, MQCToolInfo toolInfo,
			MQCAppInfo appInfo)
	{
		boolean sameUser = false;
		String requiredUser = getRdpUsername(session, toolInfo, appInfo);
		
		if (!MQCStringUtil.isEmpty(requiredUser))
		{
			String hostId = appInfo.getHostId();
			
			MQCHostInfo hostInfo = session.getHostManager().getHostInfo(hostId);
			
			if (hostInfo != null)
			{
				String hostname = hostInfo.getHostname();
				
				if (MQCStringUtil.compareStringsNoCase(MQCSystemUtil.getComputerName(), hostname))
				{
					// hostname matches, now do the username
					
					String username = MQCSystemUtil.getLocalUsername();
					sameUser = MQCStringUtil.compareStrings(username, requiredUser);
				}
			}
		}
		
		return sameUser;
	}
	
	/**
	 * Check if a username and password is needed to start the RDP session.
	 * 
	 * @return true if username is needed, false otherwise
	 */
	
	private static boolean isPasswordRequired(MQCToolInfo toolInfo, MQCAppInfo appInfo)
	{
		boolean needPassword = false;
		
		if (isRdpTool(appInfo))
		{
			boolean singleSignOn;
			
			if (appInfo.getParamManager().hasParamValue("SINGLE_SIGNON"))
				singleSignOn = appInfo.getParamManager()
						.getParamValueAsBool("SINGLE_SIGNON");
			else
				singleSignOn = toolInfo.getAppParamManager().getParamValueAsBool(
						"SINGLE_SIGNON");
			
			needPassword = !singleSignOn;
		}
		
		return needPassword;
	}
	
	/**
	 * Check if username needs to be provided.
	 * 
	 * @return - true if username is missing, false if otherwise.
	 */
	
	public static boolean isUsernameMissing(MQCToolInfo toolInfo, MQCAppInfo appInfo)
	{
		boolean missing = false;
		
		boolean needPassword = isPasswordRequired(toolInfo, appInfo);
		
		if (needPassword == true)
		{
			String username = appInfo.getParamManager().getParamValue("USERNAME");
			missing = MQCStringUtil.isEmpty(username);
		}
		
		return missing;
	}
	
	/**
	 * Update the RDP Application shortcut with the username provided. If
	 * requested, set up the user account on the host.
	 */
	public static boolean applyUsername(MQCSession session, MQCShortcut shortcut, String username,
			boolean singleSignOn, boolean createUser)
	{
		boolean success = false;
		
		MQCToolInfo toolInfo = session.getToolManager().findToolSupportingProtocol(shortcut.getAppInfo()
				.getToolId());
		
		boolean needPassword = RdpUtil.isPasswordRequired(toolInfo, shortcut.getAppInfo());
		
		if (needPassword == true)
		{
			MQCShortcut userShortcut = session.getDashboard().getShortcut(shortcut.getId());
			
			if (userShortcut != null)
			{
				if ((username != null) && !singleSignOn)
				{
					userShortcut.getAppInfo().getParamManager()
							.setParamValue("USERNAME", username);
					
					if (createUser)
					{
						MQCConnection connection = session.checkConnection(shortcut.getAppInfo()
								.getHostId());
						MQCRDPServiceConsumer consumer = new MQCRDPServiceConsumer(connection);
						MQCResult result = consumer.setupUserAccount(username, session.getAccount().getDataEx(),
								true, false);
						
						if (result.isSuccess())
						{
							LOG.info("Setup App User [Host:" + shortcut.getAppInfo().getHostId()
									+ ", User:" + username + "] OK");
						}
						else
						{
							LOG.warning("Setup App User [Host:" + shortcut.getAppInfo().getHostId()
									+ ", User:" + username + "] Failed (Error:"
									+ result.getErrorCode() + ", '" + result.getErrorMsg() + "')");
						}
					}
				}
				else
				{
					if (username != null)
					{
						// Single Sign on
						userShortcut.getAppInfo().getParamManager()
								.setParamValue("SINGLE_SIGNON", true);
					}
					else
					{
						userShortcut.getAppInfo().getParamManager()
								.setParamValue("USERNAME", " ");
					}
				}
				
				session.getAppManager().saveApp(userShortcut.getAppInfo());
			}
			
			success = true;
		}
		
		return success;
	}

}
