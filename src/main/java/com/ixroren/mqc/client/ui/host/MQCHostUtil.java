/*
 * Downloads a Windows server installer into the user's Downloads folder, runs it silently, and
 * then makes sure the account service is reachable and logged in. installAndConfigure carries one
 * boolean through three stages: download, install and configure. Each stage runs only if the stage
 * before it succeeded and resets the flag to false first, so true comes back only when all three
 * pass. A shared MQCServiceClient created in the constructor answers the account checks, while the
 * configure stage builds a fresh client for the login itself.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public final class MQCHostUtil
{
	// inline types
	public interface InstallListener
	{
		// stages
		public static final int STAGE_DOWNLOAD = 0;
		public static final int STAGE_INSTALL = 1;
		public static final int STAGE_CONFIGURE = 2;
		public static final int STAGE_DONE = 3;

		// methods
		void onDownloadStage();

		void onInstallStage();

		void onConfigureStage();
	}

	// constants
	private final static Logger LOGGER = Logger.getLogger( "com.ixroren.mqc.host.InstallUtil" );

	// members
	private MQCServiceClient serviceClient;

	// constructors
	public MQCHostUtil()
	{
		serviceClient = new MQCServiceClient();
	}

	// private methods
	private boolean hasAccountInfo()
	{
		return serviceClient.performGetAccountInfo();
	}

	/**
	 * A session counts as logged in only after an account-info request succeeds; if that request
	 * fails, the session state is never consulted and false is returned.
	 */
	private boolean isLoggedIn()
	{
		boolean result = false;
		if ( serviceClient.performGetAccountInfo() )
		{
			result = serviceClient.isSessionLoggedIn();
		}
		return result;
	}

	private static String getSetupUrl()
	{
		return "https://www.vendor.example/setup/mqc-host";
	}

	/**
	 * Returns null on any non-Windows system, which makes installAndConfigure skip every stage and
	 * return false; on 64-bit Windows the name gains a "-64" suffix before ".exe".
	 */
	private static String getInstallerUrl()
	{
		String url = null;
		if ( MQCSystemUtil.isWindows() )
		{
			url = "https://media.vendor.example/mqc/windows/server/MQCServer-Setup";
			if ( MQCSystemUtil.is64Windows() )
				url += "-64";
			url += ".exe";
		}
		return url;
	}

	private static boolean isWindowsHost()
	{
		boolean result = false;
		if ( MQCSystemUtil.isWindows() )
			result = true;
		return result;
	}

	private boolean installAndConfigure( MQCSession session, InstallListener listener )
	{
		boolean result = false;
		Process installerProcess = null;
		String installerPath = null;

		// download stage
		String installerUrl = getInstallerUrl();
		if ( installerUrl != null )
		{
			String downloadFolder = MQCSystemUtil.getUserHomeFolder() + "/Downloads";
			String installerFile = "MQCServer-Setup";
			String installerExt = ".exe";
			// The local file name is fixed, so the 32-bit and 64-bit downloads are both saved to
			// the same path.
			installerPath = downloadFolder + "/" + installerFile + installerExt;
			try
			{
				MQCFileUtil.downloadFile( installerUrl, new File( installerPath ), new _DownloadDelegate( listener ) );
				result = true;
			}
			catch (IOException e)
			{
				LOGGER.info( "Download Installer Failed ('" + installerUrl + "'): " + e.getMessage() );
			}
			if ( result == true )
			{
				LOGGER.info( "Download Installer OK [" + installerPath + "]" );
			}
		}

		// install stage
		if ( result == true )
		{
			result = false;
			try
			{
				// Passing an array rather than one command string keeps a path containing spaces
				// as a single argument.
				String[] cmdArray = new String[] { installerPath, "-q" };
				installerProcess = Runtime.getRuntime().exec( cmdArray );
			}
			catch (IOException e)
			{
				LOGGER.info( "launchInstall [" + installerPath + "] Failed: " + e.getMessage() );
			}
			if ( installerProcess != null )
			{
				LOGGER.info( "Install Launched OK [" + installerPath + "]" );
			}
			if ( installerProcess != null )
			{
				try
				{
					// Blocks until the installer exits; an exit code of 0 is the only success, and
					// any exception while waiting leaves the result false.
					installerProcess.waitFor();
					int exitValue = installerProcess.exitValue();
					if ( exitValue == 0 )
					{
						result = true;
						LOGGER.info( "Install OK [" + installerPath + "]" );
					}
					else
					{
						LOGGER.info( "Install Failed [" + installerPath + "]" );
					}
				}
				catch (Throwable e)
				{
				}
			}
		}

		// configure stage
		if ( result )
		{
			result = false;

			MQCHostUtil util = this;
			// A failed account-info query is taken to mean the host service is not installed yet.
			if ( util.hasAccountInfo() )
			{
				MQCServiceClient client = new MQCServiceClient();
				// If the fresh client already reports a logged-in session, no credentials are
				// needed.
				if ( client.performGetAccountInfo() && client.isSessionLoggedIn() )
				{
					result = true;
				}
				else
				{
					// try to login
					String username = session.getAccount().getUserInfo().getUsername();
					MQCData dataEx = session.getAccount().getDataEx();
					String cuid = session.getCUID();
					String password = null;
					// The stored buffer can be longer than its data, so exactly getDataSize()
					// bytes are copied before being decrypted with the session's CUID as key.
					if ( ( dataEx != null ) && ( dataEx.getDataSize() > 0 ) )
					{
						byte[] encData = new byte[ dataEx.getDataSize() ];
						System.arraycopy( dataEx.getBuffer(), 0, encData, 0, dataEx.getDataSize() );
						byte[] passBuf = MQCEncryptionUtil.decryptData( encData, cuid );
						if ( ( passBuf != null ) && ( passBuf.length > 0 ) )
						{
							// Uses the platform default charset to turn the decrypted bytes into
							// text.
							password = new String( passBuf, 0, passBuf.length );
						}
					}

					// login
					String hash = DigestUtil.digest( password, "MD5" );
					// The password is sent as an MD5 digest, not in plain text.
					result = client.performLogin( username, hash );
				}
				if ( result )
				{
					LOGGER.info( "Configure OK" );
				}
				else
				{
					LOGGER.info( "Configure Failed: Unable to login" );
				}

				// wait, then refresh the hosts
				MQCSystemUtil.waitFixed( 5000 );
				session.getHostManager().refresh();
			}
			else
			{
				LOGGER.info( "Configure Failed: Host not installed" );
			}
		}

		return result;
	}

	// inline classes
	class _DownloadDelegate implements MQCFileUtil.MQCDownloadDelegate
	{
		// members
		private InstallListener listener = null;

		// constructors
		public _DownloadDelegate( InstallListener listener )
		{
			this.listener = listener;
		}

		// implementation
		public void onDownloadUpdate( int downloaded, int total )
		{
		}
	};
}
