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
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public final class MQCServiceClient
{
  private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCServiceClient");
  
  /**
   * Relative to the working directory; openConnection falls back to a folder under Program Files
   * when this file is absent.
   */
  public static String SERVICE_INFO_FILE = "./service";
  public static String LOGIN_REQUEST = "LOGIN";
  public static String ACCOUNT_INFO_REQUEST = "ACCOUNT_INFO";
  public static String INFO_REQUEST = "INFO";
  public static String LOGOUT_REQUEST = "LOGOUT";
  /**
   * Attribute names used as keys in both the request and the response MQCGenericInfo.
   */
  public static String REQUEST_NAME_KEY = "RNAME";
  public static String USER_NAME_KEY = "UNAME";
  public static String PASSWORD_KEY = "PSWD";
  public static String IS_TOKEN_KEY = "ISTOKEN";
  public static String HOST_ID_KEY = "HOST-ID";
  public static String HOST_VERSION_KEY = "HOST-VERSION";
  public static String INFO_KEY = "INFO";
  public static String USER_INFO_KEY = "USER-INFO";
  public static String USER_ID_KEY = "USER-ID";
  public static String STATUS_KEY = "STATUS";
  public static String PROXY_INFO_KEY = "PROXY_INFO";
  
  // WORKING DATA
  
  private MQCAccountInfo accountInfo = new MQCAccountInfo();
  private MQCUserInfo userInfo = new MQCUserInfo();
  /**
   * Zero means no user; only fetchAccountInfo writes it, from the USER-ID reply, and isLoggedIn
   * tests it.
   */
  private int userId = 0;
  private MQCNetInfo netInfo = new MQCNetInfo();
  
  private static int STATUS_OK = 0;
  private static int STATUS_ERROR = -1;
  private static int STATUS_FAILED = -2;
  private static int STATUS_TIMEOUT = -3;
  private static int STATUS_DENIED = -4;
  
  /**
   * Written only on failure and never cleared, so after a failure then a success it still holds
   * the earlier code.
   */
  private int lastError = 0;
  
  // NETWORK
  
  private MQCInfoConnection connection = new MQCInfoConnection();
  
  // CONSTRUCTORS
  
  public MQCServiceClient()
  { 
	  log.info("MQCServiceClient V" + MQCInstallerUtil.getVersion());
  }
  
  // METHODS
  
	public final int getLastError()
	{
		return lastError;
	}
  
	public final boolean queryHostInfo()
	{
		boolean rc = false;
    
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString(REQUEST_NAME_KEY, INFO_REQUEST);
    
		MQCGenericInfo response = new MQCGenericInfo();
		boolean done = false;
		// The shared connection is returned whether or not opening succeeded, so a failed send is
		// treated as the service being unreachable.
		MQCInfoConnection conn = openConnection();
    
		if(conn.sendRequest(request, response)) {
			done = true;
		}
    
		if(done) {
			// A nonzero STATUS is stored as-is, so callers see the service's own code; a failed
			// send stores 9 instead.
			int status = response.getAttributeInt(STATUS_KEY);
			if(status == 0) {
				netInfo.setId(response.getAttributeString(HOST_ID_KEY));
				netInfo.setVersion(response.getAttributeString(HOST_VERSION_KEY));
				rc = true;
			}
			else {
				lastError = status;
			}
		}
		else {
			// 9 is the code the command tool renders as "Service cannot be contacted".
			lastError = 9;
		}
    
		return rc;
	}
  
	public final MQCNetInfo getNetInfo()
	{
		return netInfo;
	}
  
	public final boolean login(String uname, String pswd)
	{
		return authenticate(uname, pswd, false);
	}
  
	public final boolean authenticate(String uname, String pswd, boolean isToken)
	{
		boolean rc = false;
    
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString(REQUEST_NAME_KEY, LOGIN_REQUEST);
		request.setAttributeString(USER_NAME_KEY, uname);
		request.setAttributeString(PASSWORD_KEY, pswd);
		// The flag is the only difference between the authenticate and login commands of the
		// console tool.
		request.setAttributeBool(IS_TOKEN_KEY, isToken);
		
		// Send proxy information
		MQCProxyInfo proxyInfo = probeProxyInfo();
		request.setAttributeInfo(PROXY_INFO_KEY, proxyInfo);
    
		MQCGenericInfo response = new MQCGenericInfo();
		boolean done = false;
		MQCInfoConnection conn = openConnection();

		if(conn.sendRequest(request, response)) {
			done = true;
		}
    
		if(done) {
			int status = response.getAttributeInt(STATUS_KEY);
			if(status == 0) {
				rc = true;
			}
			else {
				lastError = status;
			}
		}
		else {
			lastError = 9;
		}
    
		return rc;
	}
	
	// Sends a test request, then reads the detected proxy settings
	private static MQCProxyInfo probeProxyInfo()
	{
		
		try
		{
			MQCHttpRequest httpRequest = new MQCHttpRequest();
			MQCData data = new MQCData();
			String str = "HELLO-DATA";
			byte[] bytes = str.getBytes();
			data.appendData(bytes, 0, bytes.length);
			
			httpRequest.sendRequest("https://www.cloudservice.example", data);
		}
		catch(Throwable t) {
			// Any error from the test request is printed and ignored; the proxy settings are read
			// either way.
			t.printStackTrace();
		}
		
		MQCProxyInfo proxyInfo = MQCProxyUtil.getProxyInfo();
		return proxyInfo;
	}
  
	/**
	 * Unlike the other requests this never writes lastError, so callers must pick their own code
	 * on a false return.
	 */
	public final boolean logout()
	{
		boolean rc = false;
    
		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString(REQUEST_NAME_KEY, LOGOUT_REQUEST);
    
		MQCGenericInfo response = new MQCGenericInfo();
		boolean done = false;
		MQCInfoConnection conn = openConnection();

		if(conn.sendRequest(request, response)) {
			done = true;
		}
    
		if(done) {
			int status = response.getAttributeInt(STATUS_KEY);
			if(status == 0) {
				rc = true;
			}
		}
    
		return rc;
	}
	
	public final boolean fetchAccountInfo()
	{
		boolean rc = false;

		MQCGenericInfo request = new MQCGenericInfo();
		request.setAttributeString(REQUEST_NAME_KEY, ACCOUNT_INFO_REQUEST);
		
		MQCGenericInfo response = new MQCGenericInfo();
		boolean done = false;
		MQCInfoConnection conn = openConnection();
		
		if(conn.sendRequest(request, response)) {
			done = true;
		}
		  
		if(done) {
			int status = response.getAttributeInt(STATUS_KEY);
			if(status == 0) {
				// rc reflects only whether INFO was read into accountInfo; user info and user id
				// are filled whatever that result is.
				rc = response.getAttributeInfo(INFO_KEY, accountInfo);
				MQCGenericInfo userInfoData = new MQCGenericInfo();
				response.getAttributeInfo(USER_INFO_KEY, userInfoData);
				MQCInfoConverterUtil.convertToUserInfo(userInfoData, userInfo);
				// A nonzero id is what makes isLoggedIn true; login alone does not change it.
				userId = response.getAttributeInt(USER_ID_KEY);
			}
		}
		
		return rc;
	}
  
	public final boolean isLoggedIn()
	{
		boolean rc = (userId != 0);
		return rc;
	}
  
	public final MQCAccountInfo getAccountInfo()
	{
		return accountInfo;
	}
	
	public final MQCUserInfo getUserInfo()
	{
		return userInfo;
	}

  // IMPLEMENTATION
	
	public final boolean isOpen2()
	{
		// Reports the shared connection's state without trying to open it.
		return connection.isOpen();
	}
  
	private MQCInfoConnection openConnection()
	{
		// The local name shadows the field but refers to the same object, so opening it here
		// updates the shared connection.
		MQCInfoConnection connection = this.connection;
    
		if(!connection.isOpen()) {
    	  
			int port = 0;
			
			String path = SERVICE_INFO_FILE;
			File file = new File(path);
			if(!file.exists()) {
				String systemDrive = "";
				
				// On 64-bit Windows ProgramW6432 names the 64-bit Program Files folder, so the
				// lookup gives the same folder whatever the JVM's bitness.
				if(MQCSystemUtil.is64Windows()) {
					systemDrive = System.getenv("ProgramW6432");
				}
				else {
					systemDrive = System.getenv("ProgramFiles");
				}
				
				path = systemDrive + "/Examplesoft/MQCServer/" + SERVICE_INFO_FILE;
			}
    	  
			try {
				Properties p = new Properties();
    	        
				// LOAD SERVICE PROPERTIES FROM FILE
				FileInputStream is = new FileInputStream(path);
				p.load(is);

    	        
				// PARSE PORT NUMBER
				port = Integer.parseInt(p.getProperty("PORT"), 10);
			}
			catch (IOException e) {
				log.info("Connection Failed: Unable to find service info [" + path + "]");
			}
    	  
			if(port > 0) {
				MQCSocket socket = new MQCSocket();
				// Self-signed certificates are accepted for the SSL layer enabled below.
				socket.setAcceptSelfSigned(true);
    	      
				// Connects to loopback, then enables SSL, then hands the socket to the connection;
				// each step needs the previous one, and any failure is only logged, leaving the
				// connection closed.
				if(socket.open("127.0.0.1", port)) {
					if(socket.enableSSL(true)) {
						if(connection.open(socket)) {
							log.info("Connection [Port=" + port + "] OK");
    	            
							// SET RECEIVER
							MQCInfoConnectionDelegate receiver = new _ConnectionDelegate();
							connection.setDelegate(receiver);
						}
						else {
							log.info("Connection Failed: Open Failed");
						}
					}
					else {
						log.info("Connection Failed: SSL Failed");
					}
				}
				else {
					log.info("Connection Failed: Unable to connect");
				}
			}
			else {
				log.info("Connection Failed: Invalid port (" + port + ")");
			}

		}
		  
		return connection;
	}
  
  /**
   * Delegate whose every callback body is empty; it exists only to satisfy setDelegate.
   */
  private class _ConnectionDelegate implements MQCInfoConnectionDelegate
  {
	     @Override
	     public void onRequest(MQCInfoConnection connection, MQCGenericInfo request, MQCGenericInfo response)
	     {
	     }
   
	     @Override
	     public void onClose()
	     {
	     }

		@Override
		public void onData(MQCInfoConnection connection, MQCGenericInfo data) {
		}
  }   // _ConnectionDelegate

}  // MQCServiceClient
