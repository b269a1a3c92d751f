package com.ixroren.mqc.installer;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class ServiceInstaller extends MQCInstaller
{
	// private member data
	private MQCServiceClient serviceClient = new MQCServiceClient();
	private MQCSession session = null;
	
	
	// constructors
	public ServiceInstaller()
	{
		// empty constructor
	}
	
	
	// public interface methods
	public final void setSession(MQCSession session)
	{
		this.session = session; 
	}
	
	
	// private methods
	private MQCSession getSession()
	{
		return session;
	}
	
	
	

	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#isRebootRequired()
	 */
	@Override
	public final boolean isRebootRequired()
	{
		boolean rebootRequired = false;
		
		String targetPath = null;
		
		if (MQCSystemUtil.is64Windows())
		{
			// 64 bit
			targetPath = System.getenv("ProgramW6432");//$NON-NLS-1$
		}
		else
		{
			// 32 bit
			targetPath = System.getenv("ProgramFiles");//$NON-NLS-1$
		}

		targetPath += "/Vendor/MQCServer/Install.nfo";
		
		File installFile = new File(targetPath);
		if (installFile.exists())
		{
			// load file
			try
			{		
				BufferedReader reader = new BufferedReader(new FileReader(installFile));
				String line = reader.readLine();
				if (line.startsWith("Reboot"))
				{
					char rebootFlag = line.charAt(7);
					
					rebootRequired = (rebootFlag == '1');
				}
			}
			catch (Throwable ex)
			{
				LOG.warning("cannot read Install.nfo: " + ex.getMessage());
			}
		}
		else
		{
			LOG.info("cannot find Install.nfo (" + targetPath + ")");
		}
		
		return rebootRequired;
	}

	
	
	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#isLoggedIn()
	 */
	@Override
	public final boolean isLoggedIn()
	{
		boolean loggedIn = false;
		
		if (serviceClient.performGetAccountInfo())
		{
			loggedIn = serviceClient.isSessionLoggedIn();
		}
		return loggedIn;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#isSupported()
	 */
	@Override
	public final boolean isSupported()
	{
		boolean supported = false;
		
		if (MQCSystemUtil.isWindows())
		{
			supported = true;
		}
		
		return supported;
	}

	
	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#getInstallerArgs()
	 */
	@Override
	public final String[] getInstallerArgs()
	{
		// installer in unattended mode
		return new String[] {	"-q", //$NON-NLS-1$
								"-Dinstall4j.suppressUnattendedReboot=true"
		};
	}
	

	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#isServiceAvailable()
	 */
	@Override
	public final boolean isServiceAvailable()
	{
		return serviceClient.performGetAccountInfo();
	}


	/**
	 * @return the domain of the service account, or null if not available
	 */
	public final String getAccountDomain()
	{
		String domain = null;

		MQCAccountInfo accountInfo = serviceClient.getAccountInfo();
		if (accountInfo != null)
		{
			domain = accountInfo.getDomain();
		}
		
		return domain;
	}


	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#getManualUrl()
	 */
	@Override
	public final String getManualUrl()
	{
		return "https://product.example/manualhost";//$NON-NLS-1$
	}


	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#getBaseUrl()
	 */
	@Override
	public final String getBaseUrl()
	{

		String baseUrl = null;
		
		// uri is platform specific
		if (MQCSystemUtil.isWindows())
		{
			baseUrl = "https://media.product.example/app/windows/server/";//$NON-NLS-1$
		}		
		
		return baseUrl;
	}
	

	/*
	 * (non-Javadoc)
	 * @see MQCInstaller#getInstallerFileName()
	 */
	@Override
	public final String getInstallerFileName()
	{
		String fileName = "MQCServer-Setup";//$NON-NLS-1$
		
		if (MQCSystemUtil.is64Windows())
		{
			fileName += "-64";//$NON-NLS-1$
		}
		
		// always executable
		fileName += (".exe");//$NON-NLS-1$
		
		return fileName;
	}

	
	/**
	 * Connects to the local service and logs it in with the session account.
	 * 
	 * @return set when the service is logged in
	 */
	@Override
	protected final boolean configureService()
	{
		boolean success = false;
		
		MQCSession session = getSession();
		
		// create new invoker
		MQCServiceClient serviceClient = new MQCServiceClient();
		
		// try to connect to the MQC Service
		int connectRetries = 7;
		for (int connectRetry = 0; connectRetry < connectRetries; connectRetry++)
		{
			boolean connected = serviceClient.performGetAccountInfo();
			if (connected)
			{
				LOG.info("Configure: Service Connection OK.");//$NON-NLS-1$
				break;
			}
			else
			{
				LOG.info("Configure: Service Connection NOK (Retry " + connectRetry + "/" + connectRetries + ").");//$NON-NLS-1$
			}
			
			LOG.info("Configure: Service Connection Failed.");//$NON-NLS-1$
			
			// wait before retrying
			MQCSystemUtil.waitFixed(5000);
		}
		
		
		// check if service is connected and already logged in
		if (serviceClient.performGetAccountInfo() && serviceClient.isSessionLoggedIn())
		{
			LOG.info("Configure: Service already configured.");//$NON-NLS-1$
			success = true;
		}
		else
		{
			LOG.info("Configure: Updating...");//$NON-NLS-1$
			String username = session.getAccount().getUserInfo().getUsername();
			
			// decrypt password with the session CUID
			String password = null;
			MQCData dataEx = session.getAccount().getDataEx();
			String key = session.getCUID();
			if (dataEx != null && dataEx.getDataSize() > 0)
			{
				byte[] encData = new byte[dataEx.getDataSize()];
				System.arraycopy(dataEx.getBuffer(), 
								0, 
								encData, 
								0, 
								dataEx.getDataSize()	);
				byte[] decData = MQCEncryptionUtil.decryptData(encData, key);
				if (decData != null && decData.length > 0)
				{
					password = new String(decData, 0, decData.length);
				}
			}
			
			// the api login request expects the md5 digest of the password
			String passwordmd5 = DigestUtil.digest(password, "MD5");
			
			success = serviceClient.performLogin(	username, 
													passwordmd5);
			
			if (!success)
			{
				LOG.info("Configure: Login timeout");//$NON-NLS-1$
				
				int loginRetries = 5;
				for (int loginRetry = 0; loginRetry < loginRetries; loginRetry++)
				{
					// check that we have been successfully logged in
					boolean connected = serviceClient.performGetAccountInfo();
					if (connected)
					{
						boolean loggedIn = serviceClient.isSessionLoggedIn();
						if (loggedIn)
						{
							success = true;
							break;
						}
						
						LOG.info("Configure: Check Host [Not Logged In].");//$NON-NLS-1$
						break;
					}
					
					LOG.info("Configure: Check Host [Timeout].");//$NON-NLS-1$
					MQCSystemUtil.waitFixed(5000);
				}
			}
		}

		if (success)
		{
			LOG.info("Configure OK");//$NON-NLS-1$
		}
		else
		{
			LOG.info("Configure Failed: Unable to login");//$NON-NLS-1$
		}
		
		// sleep for a while before syncing hosts
		MQCSystemUtil.waitFixed(5000);
		
		// attempt to sync hosts
		session.getHostManager().refresh();
		return success;
	}

	@Override
	protected final boolean canConfigure()
	{
		return true;
	}
}
