/*
 * Installs, updates and configures the local MQC server service, mostly on Windows. Status checks
 * go through one shared MQCServiceClient. doConfigure uses its own client: it waits for the
 * service, logs in with the session user's stored credentials unless the service is already logged
 * in, and then refreshes the session's host list. setSession must be called before doConfigure,
 * because doConfigure reads the account and the host manager from that session.
 */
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

public final class ServerInstaller extends MQCInstaller
{
	/**
	 * Shared by isEnabled, isUpToDate and getDownloadPath; doConfigure creates a fresh client
	 * instead.
	 */
	private MQCServiceClient serviceClient = new MQCServiceClient();
	private MQCSession session = null;
	
	public ServerInstaller()
	{
	}
	
	public final void setSession(MQCSession session)
	{
		this.session = session;
	}
	
	private final MQCSession getSession()
	{
		return this.session;
	}
	
	/**
	 * Reads only the first line of Install.nfo and returns true only when it starts with "Reboot"
	 * and its eighth character is '1', as in "Reboot=1". An empty file, a short line or a read
	 * error is logged and yields false.
	 */
	@Override
	public final boolean isCheckEnabled()
	{
		boolean b = false;
		String path = "";
		
		// On 64-bit Windows, ProgramW6432 names the native Program Files folder even when the JVM
		// is 32-bit.
		if (MQCSystemUtil.is64Windows())
		{
			path = System.getenv("ProgramW6432");
		}
		else
		{
			path = System.getenv("ProgramFiles");
		}
		path = path + "/ExampleSoft/MQCServer/Install.nfo";
		
		File file = new File(path);
		if (file.exists())
		{
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = reader.readLine();
				// The reboot flag is the character after "Reboot" and one separator.
				if (line.startsWith("Reboot"))
				{
					b = (line.charAt(7) == '1' ? true : false);
				}
			}
			catch (Throwable t)
			{
				log.warning(new StringBuilder()
						.append("cannot read Install.nfo").append(": ").append(t.getMessage())
						.toString());
			}
		}
		else
		{
			log.info(new StringBuilder()
					.append("cannot find Install.nfo")
					.append(" (").append(path).append(")")
					.toString());
		}
		
		return b;
	}
	
	/**
	 * True only when the account-info request succeeds and the service then reports a logged-in
	 * session.
	 */
	@Override
	public final boolean isEnabled()
	{
		boolean b = false;
		if (serviceClient.performGetAccountInfo())
		{
			b = serviceClient.isSessionLoggedIn();
		}
		return b;
	}

	@Override
	public final boolean isUpdateEnabled()
	{
		boolean b = false;
		if (MQCSystemUtil.isWindows())
		{
			b = true;
		}
		return b;
	}
	
	@Override
	public final String[] getInstallArgs()
	{
		return new String[] {"-q", "-Dinstall4j.suppressUnattendedReboot=true"};
	}

	@Override
	public final boolean isUpToDate()
	{
		return serviceClient.performGetAccountInfo();
	}
	
	/**
	 * Returns the domain from the shared client's account info, or null when there is none.
	 */
	public final String getDownloadPath()
	{
		String domain = null;
		MQCAccountInfo accountInfo = serviceClient.getAccountInfo();
		if (accountInfo != null)
		{
			domain = accountInfo.getDomain();
		}
		return domain;
	}
	
	@Override
	public final String getDisplayName()
	{
		String url = "https://www.cloudvendor.example/setup/mqc-host";
		return url;
	}

	@Override
	public final String getUpdateUrl()
	{
		String url = null;
		
		if (MQCSystemUtil.isWindows())
		{
			url = "https://media.cloudvendor.example/mqc/windows/server/";
		}
		return url;
	}
	
	/**
	 * For example, MQCServer-Setup-64.exe on 64-bit Windows and MQCServer-Setup.exe otherwise.
	 */
	@Override
	public final String getFileName()
	{
		String fileName = "MQCServer-Setup";
		
		if (MQCSystemUtil.is64Windows())
		{
			fileName = fileName + "-64";
		}
		
		fileName = fileName + ".exe";
		
		return fileName;
	}

	@Override
	protected final boolean doConfigure()
	{
		boolean b = false;

		MQCSession session = getSession();
		MQCServiceClient client = new MQCServiceClient();
		
		// Makes up to seven attempts and sleeps 5000 ms after each failed one, so the service gets
		// roughly 35 seconds to respond. A success breaks out before the sleep.
		int retryCount = 7;
		boolean serviceOK = false;
		for (int i = 0; i < retryCount; i++)
		{
			if (client.performGetAccountInfo())
			{
				serviceOK = true;
				log.info("Configure: Service Connection OK.");
				break;
			}
			else
			{
				// The counter is zero-based, so the first failure logs "Retry 0/7" and the last
				// logs "Retry 6/7".
				log.info(new StringBuilder()
						.append("Configure: Service Connection NOK")
						.append(" (").append("Retry ").append(i).append("/").append(retryCount).append(")")
						.append(".")
						.toString());
			}
			// This is reached only after a failure, since a success breaks out earlier, so it
			// always logs Failed.
			log.info(new StringBuilder()
					.append("Configure: Service Connection ")
					.append(serviceOK ? "OK" : "Failed")
					.append(".")
					.toString());
			MQCSystemUtil.waitFixed(5000);
		}

		// Checked again whatever the loop found: the service counts as configured only if it
		// answers and is already logged in.
		serviceOK = ((client.performGetAccountInfo() == true) && (client.isSessionLoggedIn() == true));
		if (serviceOK)
		{
			log.info(new StringBuilder()
					.append("Configure: Service ")
					.append("already configured")
					.append(".")
					.toString());
			b = true;
		}
		else
		{
			log.info(new StringBuilder()
					.append("Configure: ").append("Updating...")
					.toString());
			
			// The password comes from the account's extra data. Exactly getDataSize bytes are
			// copied from its buffer and decrypted with the session's CUID; with no data or an
			// empty result the password stays null.
			String username = session.getAccount().getUserInfo().getUsername();
			String password = null;
			MQCData dataEx = session.getAccount().getDataEx();
			String sessionId = session.getCUID();
			if ((dataEx != null) && (dataEx.getDataSize() > 0))
			{
				byte[] data = new byte[dataEx.getDataSize()];
				System.arraycopy(dataEx.getBuffer(), 0, data, 0, dataEx.getDataSize());
				byte[] dec = MQCEncryptionUtil.decryptData(data, sessionId);
				if ((dec != null) && (dec.length > 0))
				{
					password = new String(dec, 0, dec.length);
				}
			}
			
			// The service receives the MD5 digest of the password, not the password itself.
			b = client.performLogin(username, DigestUtil.digest(password, "MD5"));
			if (b == false)
			{
				log.info("Configure: Login timeout");
				
				// After a failed login, polls up to five times, 5000 ms apart. The first answer
				// from the service ends the poll, and it counts as success only if the session is
				// logged in.
				int checkCount = 5;
				for (int check = 0; check < checkCount; check++)
				{
					if (client.performGetAccountInfo())
					{
						if (client.isSessionLoggedIn())
						{
							b = true;
						}
						else
						{
							log.info("Configure: Check Host [Not Logged In].");
						}
						break;
					}
					else
					{
						log.info("Configure: Check Host [Timeout].");
					}
					MQCSystemUtil.waitFixed(5000);
				}
			}
		}
		
		if (b)
		{
			log.info("Configure OK");
		}
		else
		{
			log.info("Configure Failed: Unable to login");
		}
		
		// Both outcomes wait another 5000 ms and refresh the session's host manager before
		// returning.
		MQCSystemUtil.waitFixed(5000);
		session.getHostManager().refresh();

		return b;
	}

	@Override
	protected final boolean isReadyToInstall()
	{
		return true;
	}
}
