package com.ixroren.mqc.server.console;

import com.ixroren.mqc.api.net.MQCNetInfo;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCHttpRequest;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.util.MQCProxyInfo;
import com.ixroren.mqc.core.util.MQCProxyUtil;
import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCInfoConverterUtil;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Client for the local service, reached through a port read from the service file.
 */
public class MQCServiceClient implements MQCPublicApi
{
	// Logger
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCServiceClient");

	// Service info file
	public static String SERVICE_FILE_NAME       = "./service";

	// Commands
	public static String REQUEST_LOGIN           = "LOGIN";
	public static String REQUEST_ACCOUNT_INFO    = "ACCOUNT_INFO";
	public static String REQUEST_INFO            = "INFO";
	public static String REQUEST_LOGOUT          = "LOGOUT";

	// Attributes
	public static String ATTR_REQUEST_NAME       = "RNAME";
	public static String ATTR_USERNAME           = "UNAME";
	public static String ATTR_PASSWORD           = "PSWD";
	public static String ATTR_ISTOKEN            = "ISTOKEN";
	public static String ATTR_HOST_ID            = "HOST-ID";
	public static String ATTR_HOST_VERSION       = "HOST-VERSION";
	public static String ATTR_INFO               = "INFO";
	public static String ATTR_USER_INFO          = "USER-INFO";
	public static String ATTR_USER_ID            = "USER-ID";
	
	public static String ATTR_STATUS_CODE       = "STATUS";
	public static String ATTR_PROXY_INFO         = "PROXY_INFO";

	// Names used by the service side
	public static String SERVICE_INFO_FILE       = SERVICE_FILE_NAME;
	/**
	 * Each alias copies the reference of the field above it when the class initializes, so
	 * reassigning the original later does not change the alias.
	 */
	public static String LOGIN_REQUEST           = REQUEST_LOGIN;
	public static String ACCOUNT_INFO_REQUEST    = REQUEST_ACCOUNT_INFO;
	public static String INFO_REQUEST            = REQUEST_INFO;
	public static String LOGOUT_REQUEST          = REQUEST_LOGOUT;
	public static String REQUEST_NAME_KEY        = ATTR_REQUEST_NAME;
	public static String USER_NAME_KEY           = ATTR_USERNAME;
	public static String PASSWORD_KEY            = ATTR_PASSWORD;
	public static String IS_TOKEN_KEY            = ATTR_ISTOKEN;
	public static String HOST_ID_KEY             = ATTR_HOST_ID;
	public static String HOST_VERSION_KEY        = ATTR_HOST_VERSION;
	public static String INFO_KEY                = ATTR_INFO;
	public static String USER_INFO_KEY           = ATTR_USER_INFO;
	public static String USER_ID_KEY             = ATTR_USER_ID;
	public static String STATUS_KEY              = ATTR_STATUS_CODE;
	public static String PROXY_INFO_KEY          = ATTR_PROXY_INFO;

	// Session
	private MQCAccountInfo accountInfo          = new MQCAccountInfo();
	private MQCUserInfo userInfo                = new MQCUserInfo();
	/**
	 * Zero means no session; performGetAccountInfo sets it from the response and isSessionLoggedIn
	 * tests it.
	 */
	private int userId                           = 0;
	
	// Host
	private MQCNetInfo netInfo                   = new MQCNetInfo();

    // Status Codes
	public static final int STATUS_OK = 0;
	/**
	 * These are the named codes, but error can also hold any other status the server returns, or 9
	 * when a request cannot be sent.
	 */
	public static final int STATUS_UNKNOWN_ERROR = -1;
	public static final int STATUS_SERVICE_UNAVAILABLE = -2;
	public static final int STATUS_AUTHENTICATION_FAILED = -3;
	public static final int STATUS_ALREADY_CONNECTED = -4;

	// Error
	private int error                            = MQCServiceClient.STATUS_OK;
	/**
	 * Shared by every request; openConnection opens it only while it is not open and otherwise
	 * reuses it.
	 */
	private MQCInfoConnection connection         = new MQCInfoConnection();
	
	/**
	 * Only logs the installer version; no connection is made until the first request.
	 */
	public MQCServiceClient()
	{
		// Echo Version
		logger.info("MQCServiceClient V" + com.ixroren.mqc.installer.MQCInstallerUtil.getVersion());
	}
	
	public int getError()
	{
		// Holds the last recorded failure; later successful calls do not reset it, so it can still
		// show an earlier failure.
		return error;
	}

	public boolean performGetInfo()
	{
		// Result
		boolean result = false;
		
		// Create request
		MQCGenericInfo request;
		request = new MQCGenericInfo();
		request.setAttributeString(ATTR_REQUEST_NAME, REQUEST_INFO);
		// Building the proxy info first runs the test HTTPS request in fetchProxyInfo, so each
		// request makes that outbound call before talking to the local service.
		request.setAttributeInfo(ATTR_PROXY_INFO, fetchProxyInfo());
		
		// Response
		MQCGenericInfo response;
		response = new MQCGenericInfo();
		
		// Open connection and Send request
		MQCInfoConnection c;
		c = openConnection();
		boolean ok;
		// sendRequest fills response in place and returns false when the exchange fails.
		ok = c.sendRequest(request, response);
		if(ok)
		{
			// Get status from Server
			int status;
			// Zero is OK; any other value goes into error, e.g. -3 for failed authentication.
			status = response.getAttributeInt(ATTR_STATUS_CODE);
			if(status == STATUS_OK)
			{
				// OK
				String s;
				s = response.getAttributeString(ATTR_HOST_ID);
				netInfo.setId(s);

				s = response.getAttributeString(ATTR_HOST_VERSION);
				netInfo.setVersion(s);
				
				// Done
				result = true;
			}
			else
				error = status;
		}
		else
			// Broken connection
			// Unable to connect
			error = 9;
		
		// finished
		return result;
	}
	
	/**
	 * Returns the same MQCNetInfo instance each time; only a successful performGetInfo fills its
	 * id and version.
	 */
	public MQCNetInfo getInfo()
	{
		return netInfo;
	}

	public boolean performLogin(String username, String password)
	{
		// Password login, so isToken is false.
		return performLogin(username, password, false);
	}
	
	/**
	 * Logs in with a password, or with a token when isToken is set.
	 * 
	 * @param username
	 * @param passwordOrToken
	 * @param isToken
	 */
	public boolean performLogin(String username, String passwordOrToken, boolean isToken)
	{
		// Result
		boolean result = false;
		
		// Create request
		MQCGenericInfo request;
		request = new MQCGenericInfo();
		request.setAttributeString(ATTR_REQUEST_NAME, REQUEST_LOGIN);
		request.setAttributeString(ATTR_USERNAME, username);
		request.setAttributeString(ATTR_PASSWORD, passwordOrToken);
		// Tells the service whether the PSWD value is a password or a token.
		request.setAttributeBool(ATTR_ISTOKEN, isToken);
		request.setAttributeInfo(ATTR_PROXY_INFO, fetchProxyInfo());
		
		// Response
		MQCGenericInfo response;
		response = new MQCGenericInfo();
		
		// Open connection and Send request
		MQCInfoConnection c;
		c = openConnection();
		boolean ok;
		ok = c.sendRequest(request, response);
		if(ok)
		{
			// Get status from Server
			int status;
			status = response.getAttributeInt(ATTR_STATUS_CODE);
			// A successful login only returns true and stores no session state, so
			// isSessionLoggedIn stays false until performGetAccountInfo sets userId.
			if(status == STATUS_OK)
			{
				// OK
				result = true;
			}
			else
				error = status;
		}
		else
			// Broken connection
			// Unable to connect
			error = 9;
		
		// finished
		return result;
	}
	
	/**
	 * Sends a fixed test payload over HTTPS and ignores the response, then reads the current proxy
	 * settings through MQCProxyUtil, logs them and returns them.
	 */
	private static MQCProxyInfo fetchProxyInfo()
	{
		// Send a test request to the server
		try
		{
			MQCHttpRequest request;
			request = new MQCHttpRequest();
			
			// Request
			byte[] data;
			MQCData d;
			d = new MQCData();
			data = "HELLO-DATA".getBytes();
			d.appendData(data, 0, data.length);
			
			// Any Throwable here is printed and swallowed, so a failed request does not stop the
			// proxy lookup below.
			request.sendRequest("https://www.service-portal.example", d);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Get current proxy info
		MQCProxyInfo pi;
		pi = MQCProxyUtil.getProxyInfo();
		
		logger.info("Proxy Info [Set:" + pi.isProxySet() + ", Host:" + pi.getProxyHost() + ", Port:" + pi.getProxyPort() + ", Auth:" + pi.isProxyAuthSet() + "]");
		
		// done
		return pi;
	}

	/**
	 * Unlike login and info, a failed send or non-OK status leaves error unchanged and only the
	 * boolean reports it; session fields are not cleared here.
	 */
	public boolean performLogout()
	{
		// Result
		boolean result = false;
		
		// Create request
		MQCGenericInfo request;
		request = new MQCGenericInfo();
		request.setAttributeString(ATTR_REQUEST_NAME, REQUEST_LOGOUT);
		request.setAttributeInfo(ATTR_PROXY_INFO, fetchProxyInfo());

		// Response
		MQCGenericInfo response;
		response = new MQCGenericInfo();
		
		// Open connection and Send request
		MQCInfoConnection c;
		c = openConnection();
		boolean ok;
		ok = c.sendRequest(request, response);
		if(ok)
		{
			// Get status from Server
			int status;
			status = response.getAttributeInt(ATTR_STATUS_CODE);
			if(status == STATUS_OK)
			{
				// OK
				result = true;
			}
		}
		
		// finished
		return result;
	}
	
	public boolean performGetAccountInfo()
	{
		// Result
		boolean result = false;
		
		// Create request
		MQCGenericInfo request;
		request = new MQCGenericInfo();
		request.setAttributeString(ATTR_REQUEST_NAME, REQUEST_ACCOUNT_INFO);
		request.setAttributeInfo(ATTR_PROXY_INFO, fetchProxyInfo());
		
		// Response
		MQCGenericInfo response;
		response = new MQCGenericInfo();
		
		// Open connection and Send request
		MQCInfoConnection c;
		c = openConnection();
		boolean ok;
		ok = c.sendRequest(request, response);
		if(ok)
		{
			// Get status from Server
			int status;
			status = response.getAttributeInt(ATTR_STATUS_CODE);
			if(status == STATUS_OK)
			{
				// OK, retrieve info
				result = response.getAttributeInfo(ATTR_INFO, accountInfo);
				
				// Get user info
				MQCGenericInfo userInfoData;
				userInfoData = new MQCGenericInfo();
				// Its return value is not checked, so the converter runs on whatever userInfoData
				// holds afterward.
				response.getAttributeInfo(ATTR_USER_INFO, userInfoData);
				MQCInfoConverterUtil.convertToUserInfo(userInfoData, userInfo);
				
				// Get User Id
				userId = response.getAttributeInt(ATTR_USER_ID);
			}
		}
		
		// Finished
		return result;
	}
	
	public boolean isSessionLoggedIn()
	{
		// True only after a performGetAccountInfo whose response carried a non-zero USER-ID.
		return userId != 0;
	}
	
	public MQCAccountInfo getAccountInfo()
	{
		return accountInfo;
	}
	
	public MQCUserInfo getUserInfo()
	{
		return userInfo;
	}
	
	public boolean isConnected()
	{
		// Reports the shared connection's state without trying to open it.
		return connection.isOpen();
	}

	/**
	 * Opens the connection to the local service if it is not open yet.
	 * 
	 * @return
	 */
	private MQCInfoConnection openConnection()
	{
		// Returns the shared connection even when opening fails, so callers only learn of the
		// failure when sendRequest returns false.
		MQCInfoConnection c;
		c = connection;
		if(!c.isOpen())
		{
			int port;
			String fileName;
			// Starts as the relative path, resolved against the working directory.
			fileName = SERVICE_FILE_NAME;
			port = 0;
			
			try
			{
				// Check if file exists..
				File f;
				f = new File(SERVICE_FILE_NAME);
				// When ./service is not in the working directory, build a path under Program
				// Files, using ProgramW6432 on 64-bit Windows to reach the 64-bit folder, e.g.
				// C:\Program Files + /Ixroren/MQCServer/ + ./service.
				if(!f.exists())
				{
					// Path not found, try under ProgramFiles
					String prepend;
					
					// Check OS bits..
					boolean is64Win;
					is64Win = MQCSystemUtil.is64Windows();
					if(is64Win)
					{
						prepend = System.getenv("ProgramW6432");
					}
					else
					{
						prepend = System.getenv("ProgramFiles");
					}
					
					// Create full path
					fileName = prepend + "/Ixroren/MQCServer/" + SERVICE_FILE_NAME;
				}

				// Get properties from file
				Properties p;
				p = new Properties();
				// The file is read as Java properties and must hold a PORT entry in base ten.
				p.load(new FileInputStream(fileName));
				
				String sport;
				
				// Port
				sport = p.getProperty("PORT");
				// A missing or non-numeric PORT throws NumberFormatException, which the
				// IOException catch does not handle, so it reaches the perform method that called
				// this.
				port = Integer.parseInt(sport, 10);
			}
			catch (IOException e)
			{
				// Port stays 0 here, which the check below rejects.
				logger.info("Connection Failed: Unable to find service info [" + fileName + "]");
			}

			// Port known, then connect..
			if(port > 0)
			{
				// Open connection
				MQCSocket s;
				s = new MQCSocket();
				// Accepts a self-signed certificate from the local endpoint during the SSL step.
				s.setAcceptSelfSigned(true);
				
				boolean ok;
				// Plain socket first, then SSL on the same socket, then the info connection; each
				// step must succeed before the next, and any failure is only logged before c is
				// returned.
				ok = s.open("127.0.0.1", port);
				if(ok)
				{
					// Enable SSL
					ok = s.enableSSL(true);
					if(ok)
					{
						// Finish opening..
						ok = c.open(s);
						// The delegate is attached only after a successful open, and it discards
						// every event the service pushes.
						if(ok)
						{
							// Done
							logger.info("Connection [Port=" + port + "] OK");
							
							// Listen..
							c.setDelegate(new _ConnectionDelegate());
						}
						else
							logger.info("Connection Failed: Open Failed");
					}
					else
						logger.info("Connection Failed: SSL Failed");
				}
				else
					logger.info("Connection Failed: Unable to connect");
			}
			else
				logger.info("Connection Failed: Invalid port (" + port + ")");
		}
		
		// Done
		return c;
	}
	
	/**
	 * Connection listener that ignores all events.
	 */
	class _ConnectionDelegate implements MQCInfoConnectionDelegate
	{
		private MQCServiceClient client;
		
		public void onData(MQCInfoConnection connection, MQCGenericInfo info)
		{
		}

		public void onRequest(MQCInfoConnection connection, MQCGenericInfo request, MQCGenericInfo response)
		{
		}

		public void onClose()
		{
		}
	}
}
