/*
 * Gives a client device access to a remote account service for login, account and user data,
 * published apps, hosts and relay connections. Each public call either delegates to the connected
 * transport and its models, or, when the transport is not connected, builds a request, sends it
 * through sendRequest to a dispatcher URL and maps the response attributes into the library's info
 * objects. sendRequest stamps every outgoing request with the device UUID, the cached credentials,
 * userId, adminId and a client descriptor, and on failure stores a numeric code in the public
 * error field. login and refreshAccountInfo fill the cached credentials, userId and accountInfo,
 * openAdminConnection stores adminId, and listHosts fills hostVersions, which the later connection
 * calls read.
 */
package com.ixroren.mqc.lib.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCHttpRequest;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.impl.model.account.MQCAccountDefaultModel;
import com.ixroren.mqc.impl.model.user.MQCUserDefaultModel;
import com.ixroren.mqc.impl.net.v3.WsConnectionManager;
import com.ixroren.mqc.lib.api.MQCError;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.info.MQCPermissionInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.VersionInfo;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.VersionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Holds per-client mutable state (credentials, ids, caches) with no synchronization, so one
 * instance is meant to be driven by one caller at a time.
 */
public final class WebServiceClient {
	
	/**
	 * Numeric status codes as returned by response.getStatusCode(); the failure branch of
	 * sendRequest compares the code against them to choose an MQCError code. They are plain static
	 * ints, not constants.
	 */
	private static int statusOk = 0;	
	private static int statusAuthFailed = 1;
	private static int statusUnknownError = 2;
	private static int statusExpired = 3;
	private static int statusNotAuthorized = 101;
	private static int statusUserNotFound = 102;
	private static int statusMaxUsers = 103;
	private static int statusAccountExpired = 104;
	private static int statusMissingInfo = 105;
	private static int statusDuplicateUser = 106;
	private static int statusDuplicateEmail = 107;
	private static int statusDuplicateAccount = 110;
	private static int statusAppNotFound = 111;
	private static int statusMaxApps = 112;
	private static int statusInvalidPassword = 113;
	private static int statusTrialExpired = 130;
    private static int statusRelayServerNotAvailable = 131;
    
    /**
     * Every instance logs under this one shared logger name.
     */
    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCWebService");
    
    /**
     * Default base URLs, used only while baseUrl is null; requests sent with the webService flag
     * go to the second one, all others to the first.
     */
    private static final String primaryServerUrl = "https://secure.service.example/";
    private static final String backupServerUrl = "https://bastion-ws.service.example/";
    
    /**
     * Dispatcher path appended to the base URL, followed by "/" and the action type; webService
     * requests use the second path.
     */
    private static final String clientDispatcherPath = "WebClients/ClientRequestDispatcher";
    private static final String serviceDispatcherPath = "MQCWebService/ClientRequestDispatcher";

	
	/**
	 * Refreshed from the HTTP connection after every request that got a response; parseConnection
	 * copies it into each connection info it builds.
	 */
	private boolean useProxy = false;
	
	/**
	 * Sent as UNAME and UPWD with every request; login sets them, and logout or a failed
	 * non-server login resets both to null.
	 */
	private String username = null;
	private String password = null;
    /**
     * Set only by a successful connectAdmin, copied from the transport.
     */
    private String tokenKey = null;
    private String tokenSecret = null;
	
	/**
	 * Device identifier, at most 32 characters after setUuid; sent as CUID on every request and in
	 * every client descriptor.
	 */
	private String uuid = null;	
	private MQCDeviceInfo deviceInfo = null;
    /**
     * adminId holds the connection id from the last successful legacy openAdminConnection and
     * userId the USERID from the last legacy account refresh; both are sent on every request and
     * stay 0 until then.
     */
    private int adminId = 0;
    private int userId = 0;
    private String osVersion = null;
    /**
     * sendRequest, openAdminConnection and buildClientInfo replace the stored version with a fixed
     * string whenever its major part is below 2, so the value read back may differ from the one
     * passed to setVersion.
     */
    private VersionInfo versionInfo = new VersionInfo();
    private boolean serverMode = false;
    
    private String baseUrl = null;
	
	/**
	 * Cached copy of the last account info read by refreshAccountInfo; enforceAppLimit takes its
	 * app count from here, so listApps before any refresh works with whatever count a fresh
	 * MQCAccountInfo holds.
	 */
	private MQCAccountInfo accountInfo = new MQCAccountInfo();
	/**
	 * The one transport shared with both models and the connection manager; its isConnected result
	 * picks the model path or the legacy request path in most public methods.
	 */
	private MQCBastionWebService transport = new MQCBastionWebService();
	private MQCAccountDefaultModel accountModel = new MQCAccountDefaultModel();
	private MQCUserDefaultModel userModel = new MQCUserDefaultModel();
    private WsConnectionManager connectionService = new WsConnectionManager();
    
	/**
	 * Maps a host CUID to the version string reported by listHosts; connection calls read it, and
	 * a host never listed yields a null version.
	 */
	private HashMap<String, String> hostVersions = new HashMap<String, String>();
    
    /**
     * Holds the last failure code; no code shown clears it on success, so it is only meaningful
     * right after a call reports failure.
     */
    public final MQCError error = new MQCError();
    
	/**
	 * Reads the local device info first because setUuid writes the truncated UUID back into
	 * deviceInfo; then wires the transport into the account model, user model and connection
	 * manager so they all share it.
	 */
	public WebServiceClient() {
		
		MQCDevice device = new MQCDevice();
		deviceInfo = device.getDeviceInfo();
		setUuid(deviceInfo.getUUID());
		
		transport.setDeviceInfo(deviceInfo);
		accountModel.setWebservice(transport);
		userModel.setWebservice(transport);
        connectionService.setConnectionContext(transport);
	}
	
	/**
	 * A non-null baseUrl overrides both default servers in sendRequest.
	 */
	private void setBaseUrl(String url) {
		baseUrl = url;
	}
	
	private String getBaseUrl() {
		return baseUrl;
	}
    
    public final void setServerMode(boolean enabled) {
    	serverMode = enabled;
    }
    
    public final boolean isServerMode() {
    	return serverMode;
    }
    
    public final void setOsVersion(String value) {
    	osVersion = value;
    }
    
    private String getOsVersion() {
    	return osVersion;
    }
    
    /**
     * Forwards the parsed version to the connection manager so both request paths report the same
     * value.
     */
    public final void setVersion(String version) {
    	versionInfo.setVersion(version);
        connectionService.setVersion(versionInfo.getVersion());
    }
    
    private VersionInfo getVersionInfo() {
    	return versionInfo;
    }
    
    private MQCBastionWebService getTransport() {
    	return transport;
    }
    
    private MQCAccountModel getAccountModel() {
    	return accountModel;
    }
    
    private MQCUserModel getUserModel() {
    	return userModel;
    }
    
    private WsConnectionManager getConnectionService() {
    	return connectionService;
    }
	
	/**
	 * Truncates to the first 32 characters, keeping any hyphens: a 36-character hyphenated UUID
	 * loses its last 4 characters. A null value throws NullPointerException at length(). The
	 * result is also written into deviceInfo, the object handed to the transport in the
	 * constructor.
	 */
	public final void setUuid(String value) {
		uuid = value;
		if (uuid.length() > 32) {
			uuid = uuid.substring(0,32);
		}
		deviceInfo.setUUID(uuid);
	}
	
	public final String getUuid() {
		return uuid;
	}
	
	public final String getUsername() {
		return username;
	}
	
	public final String getTokenKey() {
		return tokenKey;
	}
	
	public final String getTokenSecret() {
		return tokenSecret;
	}
	
	private boolean usesProxy() {
		return useProxy;
	}
	
	/**
	 * Sends through the client dispatcher and, without a baseUrl, to the primary server.
	 */
	private boolean sendRequest(MQCWebServiceRequest request, MQCWebServiceResponse response) {
		return sendRequest(request, response, false);
	}	
	
	/**
	 * Adds the common attributes, serializes the request into MQCData, posts it and reads the
	 * response back into the given object. It returns true only when a response arrived with
	 * status code 0; otherwise it sets error, either to a code mapped from the status or to
	 * MQCErrorNoConnection when no response data came back.
	 */
	private boolean sendRequest(MQCWebServiceRequest request, MQCWebServiceResponse response, boolean webService) {
		
		boolean status = false;
		
		logger.finer("SendRequest [Type=" + request.getActionType() + "]...");
		
		// These attributes overwrite any the caller set under the same keys; before login, UNAME
		// and UPWD carry null values.
		request.setAttributeString("VERSION", "V2.0");
		request.setAttributeString("CUID", uuid);
		request.setAttributeString("UNAME", username);
		request.setAttributePassword("UPWD", password);
		request.setAttributeInt("USERID", userId);
		request.setAttributeInt("ADMINID", adminId);
		
		// A CINFO already set by the caller is kept as is; only requests without one get this
		// default descriptor.
		MQCGenericInfo clientInfo = request.getAttributeInfo("CINFO");
		if (clientInfo == null) {
			clientInfo = new MQCGenericInfo();
			clientInfo.setAttributeString("CUID", uuid);
			clientInfo.setAttributeString("PCNAME", deviceInfo.getName());
			clientInfo.setAttributeString("OS", deviceInfo.getSystemName());				
			
			VersionInfo versionInfo = this.versionInfo;
			// Replacing the version here changes the shared versionInfo field, so every later
			// descriptor carries the replacement as well.
			if (versionInfo.getMajor() < 2) {
				versionInfo.setVersion("2.1.283");
			}
			clientInfo.setAttributeString("CVS", versionInfo.getVersion());
			
			clientInfo.setAttributeString("NAME", "MQC" + (serverMode?"Server":"Client"));
			clientInfo.setAttributeString("Desc", deviceInfo.getName()+"");
			request.setAttributeInfo("CINFO", clientInfo);
		}
		
		MQCHttpRequest connection = new MQCHttpRequest();
		
		// Example: with baseUrl null and webService true, the URL is the backup server plus
		// serviceDispatcherPath plus "/AccountGetInfo" for an AccountGetInfo request.
		String url = baseUrl;
		if (url == null) {
			if (webService) {				
				url = backupServerUrl;
			}
			else {
				url = primaryServerUrl;
			}
		}
			
		String reqUrl = url + (webService?serviceDispatcherPath:clientDispatcherPath) + "/" + request.getActionType();
		
		MQCData requestData = new MQCData();
		request.writeToData(requestData);
		// A null result is treated as no connection at all: the response object is not read and
		// useProxy keeps its previous value.
		MQCData responseData = connection.sendRequest(reqUrl, requestData);

		if (responseData != null) {
			useProxy = connection.getUseProxy();
			response.readFromData(responseData);				
			int statusCode = response.getStatusCode();
			// Only status 0 counts as success; every other code, including ones the mapping below
			// does not list, makes the call return false.
			if (statusCode == 0) {
				status = true;
			}
			else {
				logger.info("Request Failed [Type=" + request.getActionType() + ", Status=" + statusCode + "]");				
				
				// Map the web service status code to an MQCError code
				int err = 0;
				// Worked mapping: status 104 gives 7, status 3 with a MSG_LAB containing "Trial
				// Already Expired" gives 18, status 3 without a matching message gives -1, and an
				// unlisted code such as 131 leaves err at 0.
				int status2 = response.getStatusCode();
				String msg = response.getAttributeString("MSG_LAB");
				if (status2 == statusOk) {
					err = 1;
				}
				else if (status2 == statusExpired) {
					err = -1;
					if (msg != null) {
						if (msg.contains("Account Expired")) {
							err = 7;
						}
						else if (msg.contains("Trial Already Expired")) {
							err = 18;
						}
					}
				}
				else if (status2 == statusAuthFailed) err = 2;
				else if (status2 == statusNotAuthorized) err = 11;
				else if (status2 == statusUnknownError) err = -1;
				else if (status2 == statusUserNotFound) err = 6;
				else if (status2 == statusMaxUsers) err = 12;
				else if (status2 == statusAccountExpired) err = 7;
				else if (status2 == statusMissingInfo) err = 14;
				else if (status2 == statusDuplicateUser) err = 15;
				else if (status2 == statusDuplicateEmail) err = 16;
				else if (status2 == statusDuplicateAccount) err = 17;
                else if (status2 == statusAppNotFound) err = 3;
				else if (status2 == statusMaxApps) err = 13;
				else if (status2 == statusInvalidPassword) err = 22;
				else if (status2 == statusTrialExpired) err = 20;
				error.setError(err);			
			}
		}
		else {
			// With no response data the error is MQCErrorNoConnection whatever the cause.
			error.setError(MQCError.MQCErrorNoConnection);
		}
		
		if (status == true) {
			logger.fine("SendRequest [Type=" + request.getActionType() + "] OK");	
		}
		else {
			logger.fine("SendRequest [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");	
		}

		return status;
	}
	
	/**
	 * Authenticates the shared transport as a non-admin user, then refreshes account data into
	 * throwaway objects; the refresh still updates the cached accountInfo. The credentials are not
	 * stored in username and password here.
	 */
	public final boolean connect(String username, String password) {
		
		int errorCode = 0;
		// The assignment inside the comparison keeps the transport's code for the log line.
		boolean status = (MQCStatus.STATUS_OK == (errorCode = transport.connectByUser(username, password, false)));
		if (status == false) {
			MQCStatus.setLastStatus(MQCStatus.ERROR_AUTHENTICATION_FAILED);
			logger.info("connect Failed: (Error=" + errorCode + ")");
		}
		else {
			status = refreshAccountInfo(new MQCAccountInfo(), new MQCUserInfo());
			if (status == false) {
				logger.info("connect Failed: (Error=" + errorCode + ")");
			}
		}
		
		return status;
	}

	/**
	 * Authenticates the transport with the admin flag set and, on success, copies the transport's
	 * token pair into this client for getTokenKey and getTokenSecret.
	 */
	private boolean connectAdmin(String username, String password) {
		boolean status = true;
		
		int errorCode = 0;
		if (MQCStatus.STATUS_OK != (errorCode = transport.connectByUser(username, password, true))) {
			status = false;
			error.setError(MQCError.MQCErrorAuthenticationFailed);
			MQCStatus.setLastStatus(MQCStatus.ERROR_AUTHENTICATION_FAILED);
			logger.info("connect Failed: (Error=" + errorCode + ")");			
		}
		else {
			tokenKey = transport.getTokenKey();
			tokenSecret = transport.getTokenSecret();
		}
		
		return status;
	}
	
	/**
	 * In server mode only connectAdmin runs. Otherwise non-null arguments replace the cached
	 * credentials, and a null argument keeps the previous value; refreshAccountInfo then verifies
	 * them, through sendRequest when the transport is not connected.
	 */
	public final boolean login(String username, String password) {
		boolean status = false;
				
		if (serverMode) {
			status = connectAdmin(username, password);
		}
		else {
			if (username != null) {
				this.username = username;
			}
			if (password != null) {
				this.password = password;
			}
			
			MQCAccountInfo accountInfo = new MQCAccountInfo();
			MQCUserInfo userInfo = new MQCUserInfo();
			status = refreshAccountInfo(accountInfo, userInfo);			
			if (status) {
				// Adopts the username the server returns, which can differ from the one typed.
				if (userInfo.getUsername() != null) {
					this.username = userInfo.getUsername();
				}
				status = true;
				if (serverMode && !userInfo.getAdmin()) {
					status = false;
				}
				if (serverMode) {					
					error.setError(MQCError.MQCErrorNotAuthorized);
				}				
			}
			else {
				// Clears both credentials so later requests do not carry rejected ones.
				this.username = null;
				this.password = null;				
			}
		}		
		return status;
	}
	
	/**
	 * Clears only the local credentials; it sends no request, leaves the tokens, userId and
	 * adminId as they are, and always returns true.
	 */
	public final boolean logout() {
		boolean status = true;
		username = null;
		password = null;
		return status;
	}
	
	/**
	 * Uses a separate transport and fresh device info carrying this client's UUID, so the shared
	 * transport and the cached credentials stay untouched.
	 */
	public final boolean testLogin(String username, String password) {		
		boolean status = true;
		
		MQCBastionWebService authenticator = new MQCBastionWebService();				
		MQCDevice device = new MQCDevice();
		MQCDeviceInfo info = device.getDeviceInfo();
		info.setUUID(uuid);
		authenticator.setDeviceInfo(info);		
		status = (MQCStatus.STATUS_OK == authenticator.connectByUser(username, password, false));
		
		return status;
	}

	/**
	 * Fills the caller's objects and the cached accountInfo, through the account model when the
	 * transport is connected and through an AccountGetInfo request otherwise. It returns false
	 * when the refresh or request fails or no account data comes back.
	 */
	public final boolean refreshAccountInfo(MQCAccountInfo outInfo, MQCUserInfo outUser) {
		
		boolean status = false;
		
		if (transport.isConnected()) {
			// The model path copies only name, app count, domain, expiry, host count, type and
			// user count; enforce-domain, expired and partner id are left unset, and outUser is
			// not filled.
			if (((MQCAccountModel)accountModel).refresh()) {
				com.ixroren.mqc.api.model.account.MQCAccountInfo modelInfo = ((MQCAccountModel)accountModel).getInfo();
				if (modelInfo != null) {
					outInfo.setName(modelInfo.getName());
					outInfo.setAppCount(modelInfo.getAppCount());
					outInfo.setDomain(modelInfo.getDomain());
					outInfo.setExpiry(modelInfo.getExpiry());
					outInfo.setHostCount(modelInfo.getHostCount());
					outInfo.setType(modelInfo.getType());
					outInfo.setUserCount(modelInfo.getUserCount());
					outInfo.copyTo(this.accountInfo);
					status = true;
				}
			}
			else if (MQCStatus.getLastStatusCode() == MQCStatus.ERROR_AUTHENTICATION_FAILED) {
				error.setError(MQCError.MQCErrorAuthenticationFailed);
			}
		}
		else {		
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("AccountGetInfo");
			
			if (sendRequest(request, response, true))
			{
				MQCGenericInfo info = response.getAttributeInfo("ACCOUNT-INFO");
				if (info != null) {
					// TYPE falls back to 2 and HOST_COUNT to 1 when the response omits them.
					outInfo.setType(info.getAttributeInt("TYPE", 2));			
					outInfo.setName(info.getAttributeString("NAME"));
					outInfo.setDomain(info.getAttributeString("DOMAIN"));
					outInfo.setEnforceDomain(info.getAttributeBool("ENFORCE_DOMAIN"));
					outInfo.setExpiry(info.getAttributeLong("EXPIRY"));
					outInfo.setUserCount(info.getAttributeInt("USER_COUNT"));
					outInfo.setAppCount(info.getAttributeInt("APP_COUNT"));
					outInfo.setHostCount(info.getAttributeInt("HOST_COUNT", 1));
					outInfo.setExpired(info.getAttributeBool("EXPIRED"));
					outInfo.setPartnerId(info.getAttributeString("PARTNER-ID"));
					outInfo.copyTo(this.accountInfo);
					
					MQCGenericInfo userInfoObject = response.getAttributeInfo("USER-INFO");
					if (userInfoObject != null) {
						readUserInfo(userInfoObject, outUser);						
					}
					
					// Stored so every later request carries this user id.
					userId = response.getAttributeInt("USERID");
					
					status = true;
				}
			}
		}
		return status;
	}
	
	/**
	 * Returns pending connections from the connection manager, or on the legacy path sends
	 * AcceptConnection with the adminId, which stays 0 until openAdminConnection has succeeded. It
	 * returns null when the request fails or the list is missing, and an empty list when the list
	 * is empty.
	 */
	public final List<MQCConnectionInfo> listConnections() {		
		
		List listOut = null;
		
		if (transport.isConnected()) {
			listOut = connectionService.listPendingConnections();			
		}
		else {		
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("AcceptConnection");	
			request.setAttributeInt("ADMIN_ID", adminId);
	
			if (sendRequest(request, response, true)) {						
				List listStored = (List)response.getAttributeInfoList("CXN_INFO_LIST");				
				if (listStored != null) {
					listOut = new ArrayList();
					for (int i = 0; i < listStored.size(); i++) {
						MQCGenericInfo infoStored = (MQCGenericInfo)listStored.get(i);
						// Legacy entries use the non-session layout and are all marked double-SSL
						// and not client.
						MQCConnectionInfo infoOut = parseConnection(infoStored, false);
						infoOut.setDoubleSsl(true);
						infoOut.setClient(false);
						listOut.add(infoOut);
					}
				}
			}
		}

		return listOut;
	}
	
	/**
	 * The legacy path builds its own CINFO, which sendRequest then keeps, with TYPE 4 in server
	 * mode and 3 otherwise. On success the connection id becomes adminId for later listConnections
	 * and openWebConnection requests.
	 */
	public final MQCConnectionInfo openAdminConnection() {		
		MQCConnectionInfo infoOut = null;
		
		if (transport.isConnected()) {
			infoOut = connectionService.openAdminConnection(false);
		}
		else {	
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("OpenAdminConnection");
			
			MQCGenericInfo clientInfo = new MQCGenericInfo();
			clientInfo.setAttributeString("CUID", uuid);
			clientInfo.setAttributeString("HOST", deviceInfo.getName());
			clientInfo.setAttributeString("NAME", "MQC" + (serverMode?"Server":"Client"));
			// For example, a system name "Sys" with osVersion "10" gives "Sys - V10"; if
			// setOsVersion was never called, the text "null" is appended.
			clientInfo.setAttributeString("OS", deviceInfo.getSystemName() + " - V" + osVersion);				
			clientInfo.setAttributeInt("TYPE", serverMode?4:3);
			VersionInfo versionInfo = this.versionInfo;
			if (versionInfo.getMajor() < 2) {
				versionInfo.setVersion("2.1.283");
			}
			clientInfo.setAttributeString("VERSION", versionInfo.getVersion());			
			clientInfo.setAttributeString("DESC", deviceInfo.getName()+"");
			request.setAttributeInfo("CINFO", clientInfo);
			
	
			if (sendRequest(request, response, true)) {
				MQCGenericInfo infoStored = response.getAttributeInfo("CXN_INFO");
				
				if (infoStored != null) {	
					infoOut = parseConnection(infoStored, false);
					infoOut.setDoubleSsl(false);
					adminId = infoOut.getConnectionId();	
				}
			}
		}
		
		return infoOut;
	}
	
	/**
	 * A target in UUID form goes to the connection manager or to OpenWebConnection with the
	 * adminId; any other target takes the client-dispatcher path. Both paths attach the host
	 * version recorded by listHosts, which stays null if the host was never listed.
	 */
	public final MQCConnectionInfo openWebConnection(String targetCuid) {
		MQCConnectionInfo infoOut = null;
		
		if (isUuid(targetCuid)) {			
			if (transport.isConnected()) {
				infoOut = connectionService.openDataConnection(targetCuid);
			}
			else {
				MQCWebServiceRequest request = new MQCWebServiceRequest();
				MQCWebServiceResponse response = new MQCWebServiceResponse();
				
				request.setActionType("OpenWebConnection");
				
				request.setAttributeString("TARGET_CUID", targetCuid);
				request.setAttributeInt("ADMIN_ID", adminId);
				
				if (sendRequest(request, response, true)) {
					MQCGenericInfo infoStored = response.getAttributeInfo("CXN_INFO");	
					if (infoStored != null) {
						infoOut = parseConnection(infoStored, false);
						infoOut.setDoubleSsl(true);
						infoOut.setVersion(hostVersions.get(targetCuid));
					}
				}
			}
		}
		else {
			// Targets that are not UUIDs go through the web client dispatcher
			infoOut = openWebClientConnection(targetCuid);			
		}
		
		return infoOut;
	}

	/**
	 * Builds the same descriptor as openAdminConnection's inline block, including the version
	 * replacement for a major below 2.
	 */
	private MQCGenericInfo buildClientInfo() {
		MQCGenericInfo clientInfo = new MQCGenericInfo();
		clientInfo.setAttributeString("CUID", uuid);
		clientInfo.setAttributeString("HOST", deviceInfo.getName());
		clientInfo.setAttributeString("NAME", "MQC" + (serverMode?"Server":"Client"));
		clientInfo.setAttributeString("OS", deviceInfo.getSystemName() + " - V" + osVersion);				
		clientInfo.setAttributeInt("TYPE", serverMode?4:3);
		VersionInfo versionInfo = this.versionInfo;
		if (versionInfo.getMajor() < 2) {
			versionInfo.setVersion("2.1.283");
		}
		clientInfo.setAttributeString("VERSION", versionInfo.getVersion());			
		clientInfo.setAttributeString("DESC", deviceInfo.getName()+"");
		
		return clientInfo;
	}
	
	/**
	 * True when UUID.fromString accepts the value, such as a hyphenated form like
	 * "123e4567-e89b-12d3-a456-426614174000"; 32 hex digits without hyphens are rejected and
	 * logged at fine level. A null value throws NullPointerException, which is not caught here.
	 */
	private static boolean isUuid(String value) {
		UUID uuid = null;
		try {
		    uuid = UUID.fromString(value);
		} catch (IllegalArgumentException e) {
			logger.fine("isUUID(" + value + ") Failed: " + e.getMessage());
		}
		
		return (uuid != null);
	}
	
	/**
	 * Always uses the client dispatcher, and the primary server unless baseUrl is set, whether or
	 * not the transport is connected; the reply is read from CXN using the session layout.
	 */
	private MQCConnectionInfo openWebClientConnection(String targetCuid) {
		MQCConnectionInfo infoOut = null;
		
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("OpenWebClientConnection");
			
			request.setAttributeString("TARGET_CUID", targetCuid);
			
			if (sendRequest(request, response, false)) {
				MQCGenericInfo infoStored = response.getAttributeInfo("CXN");	
				if (infoStored != null) {
					infoOut = parseConnection(infoStored, true);
					infoOut.setDoubleSsl(true);
					infoOut.setVersion(hostVersions.get(targetCuid));
				}
			}
		
		return infoOut;
	}
	
	/**
	 * Returns only hosts whose major version is 3 or higher.
	 */
	public final List<MQCHostInfo> getHosts() {
		return listHosts(false);
	}
	
	/**
	 * Sends HostGetList and keeps only the hosts whose legacy state matches the flag; the
	 * condition amounts to legacyHost == getLegacyHost. Example: version "2.5.1" has major 2, so
	 * that host is legacy and is kept only when getLegacyHost is true. With a connected transport
	 * it logs a warning and returns null.
	 */
	public final List<MQCHostInfo> listHosts(boolean getLegacyHost) {
		
		List<MQCHostInfo> listOut = null;
		
		if (transport.isConnected()) {
			logger.warning("getHostList() Not implemented with new WS");
			listOut = null;
		}
		else {
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("HostGetList");		
			
			if (sendRequest(request, response, true)) {	
				List hostList = (List)response.getAttributeInfoList("HOST-LIST");			
				if (hostList != null) {
					listOut = new ArrayList<MQCHostInfo>();
					
					for (int i = 0; i < hostList.size(); i++) {	
						
						MQCGenericInfo hostInfoIn = (MQCGenericInfo)hostList.get(i);
						
						String hostCuid = hostInfoIn.getAttributeString("CUID");
						String hostName = hostInfoIn.getAttributeString("NAME");					
						String hostVersion = hostInfoIn.getAttributeString("VERSION");
						String osName = hostInfoIn.getAttributeString("OS_NAME");
						String osType = hostInfoIn.getAttributeString("OS_TYPE");
						String osVersion = hostInfoIn.getAttributeString("OS_VERSION");
						
						boolean legacyHost = false;
						int major = VersionUtil.getVersionMajor(hostVersion);
						if (major < 3) {
							legacyHost = true;
						}
						
						if ((legacyHost && getLegacyHost) || (!legacyHost && !getLegacyHost)) {
							MQCHostInfo hostInfoOut = new MQCHostInfo();
							hostInfoOut.setCUID(hostCuid);
							hostInfoOut.setHostname(hostName);
							hostInfoOut.setHostVersion(hostVersion);
							hostInfoOut.setOSName(osName);
							hostInfoOut.setOSType(osType);
							hostInfoOut.setOSVersion(osVersion);
							listOut.add(hostInfoOut);
						}
						
						// Every listed host's version is recorded, including hosts filtered out of
						// the result, so later connection calls can read it.
						hostVersions.put(hostCuid, hostVersion);
					}
				}
			}
		}
		return listOut;
	}	
		
	/**
	 * Produces one synthetic RDP app per legacy host, labelled with its hostname. It returns null
	 * when the transport is connected, when the host request fails, or when there are no legacy
	 * hosts.
	 */
	public final List<MQCAppInfo> getLegacyApps() {
		
		List<MQCAppInfo> listOut = null;
		
		if (transport.isConnected()) {			
			logger.warning("getLegacyAppList() Not implemented with new WS");			
		}
		else {	
			List<MQCHostInfo> listHosts = listHosts(true);
			if (listHosts != null && listHosts.size() > 0) {
				listOut = new ArrayList<MQCAppInfo>();
				// Fake an RDP application for legacy hosts
				for (MQCHostInfo hostInfo: listHosts) {
					MQCAppInfo appInfo = new MQCAppInfo();
					appInfo.setToolId("RDP");
					appInfo.setHostId(hostInfo.getCUID());
					appInfo.getDisplayInfo().setLabel(hostInfo.getHostname());
					appInfo.getDisplayInfo().setTitle("Remote Desktop");
					listOut.add(appInfo);				
				}
			}
		}
		
		return listOut;
	}
	
	/**
	 * Sends AppGetList for the given user, parses each entry with parseAppInfo and then marks
	 * surplus apps through enforceAppLimit. It returns null on failure, on a missing list or when
	 * the transport is connected.
	 */
	public final List<MQCAppInfo> listApps(String username) {
		List listOut = null;
		
		if (transport.isConnected()) {
			logger.warning("getAppList() Not implemented with new WS");
			listOut = null;
		}
		else {
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("AppGetList");	
			
			request.setAttributeString("APP-USER", username);					
			
			boolean status = sendRequest(request, response, true);
			if (status) {	
				List storedList = (List)response.getAttributeInfoList("APP-LIST");			
				if (storedList != null) {
					listOut = new ArrayList<MQCAppInfo>();
					
					for (int i = 0; i < storedList.size(); i++) {	
						MQCGenericInfo appIn = (MQCGenericInfo)storedList.get(i);						
						
						MQCAppInfo appOut = parseAppInfo(appIn);
						listOut.add(appOut);
			
						logger.fine("AppList[" + i + "] => [" + 
								"ToolId=" + appOut.getToolId() + ", " +
								"Title=" + appOut.getDisplayInfo().getTitle() + ", " + 
								"UserCount:" + appOut.getUserList().size() + "]");
					}
					
					enforceAppLimit(listOut);
				}
			}
			
			if (status == false) {
				logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
			}
		}
		return listOut;		
	}
	
	/**
	 * Runs one round per app over the cached limit, and each round sets status 1 on the enabled
	 * app whose ID sorts highest without regard to case. Example: limit 2 with enabled IDs "a",
	 * "C" and "b" gives one round, which picks "C". An app with a null ID throws
	 * NullPointerException during the comparison.
	 */
	private void enforceAppLimit(List<MQCAppInfo> apps) {		
		
		int maxApp = accountInfo.getAppCount();		
		if (apps.size() > maxApp) {
			logger.info("MaxApp Reached [Count=" + apps.size() + ", Max=" + maxApp + "]: Disable extra apps");
			int removeCount = apps.size() - maxApp;
			for (int i = 0; i < removeCount; i++) {
				MQCAppInfo appToDisable = null;
				for (MQCAppInfo app : apps) {
					if (app.isEnabled()) {
						if (appToDisable == null) {
							appToDisable = app;
						}
						else {
							// Disable by ID
							boolean doUpdate = false;
							int comparison = app.getId().compareToIgnoreCase(appToDisable.getId()); 
							if (comparison > 0) {
								doUpdate = true;
							}												
							if (doUpdate) {
								appToDisable = app;
							}
						}
					}					
				}
				
				if (appToDisable != null) {
					appToDisable.setStatus(1);
				}
			}			
		}
	}
	
	// Maps a web service status code to an MQCError code
	private void setErrorFromStatus(int status, String message) {
		int err = 0;
		if (status == statusOk) {
			err = 1;
		}
		else if (status == statusExpired) {
			err = -1;
			if (message != null) {
				if (message.contains("Account Expired")) {
					err = 7;
				}
				else if (message.contains("Trial Already Expired")) {
					err = 18;
				}
			}
		}
		else if (status == statusAuthFailed) err = 2;
		else if (status == statusNotAuthorized) err = 11;
		else if (status == statusUnknownError) err = -1;
		else if (status == statusUserNotFound) err = 6;
		else if (status == statusMaxUsers) err = 12;
		else if (status == statusAccountExpired) err = 7;
		else if (status == statusMissingInfo) err = 14;
		else if (status == statusDuplicateUser) err = 15;
		else if (status == statusDuplicateEmail) err = 16;
		else if (status == statusDuplicateAccount) err = 17;
		else if (status == statusAppNotFound) err = 3;
		else if (status == statusMaxApps) err = 13;
		else if (status == statusInvalidPassword) err = 22;
		else if (status == statusTrialExpired) err = 20;
		error.setError(err);		
	}
	
	/**
	 * Sends only each app's ID in APP-LIST for the given user; display, user and parameter data
	 * are not included.
	 */
	public final boolean setApps(String username, List<MQCAppInfo> inApps) {		

		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("AppSetList");
		
		request.setAttributeString("APP-USER", username);
		
		List<MQCGenericInfo> arrayApps = new ArrayList<MQCGenericInfo>();
		for (MQCAppInfo appInfo: inApps) {		
			MQCGenericInfo appOut = new MQCGenericInfo();
			appOut.setAttributeString("ID", appInfo.getId());
			arrayApps.add(appOut);
		}			
		
		request.setAttributeInfoList("APP-LIST", arrayApps);
		
		boolean status = sendRequest(request, response, true);
		if (!status) {
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		return status;
	}
	
	/**
	 * Serializes the full app (IDs, display info, user list and parameters) under APP, in the same
	 * layout as toAppInfo. On success it returns the server's APP-UID, or the caller's own ID if
	 * the response has none; on failure it returns null.
	 */
	public final String createApp(MQCAppInfo appIn) {
		
		String appIdOut = null;
		
		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("AppCreate");
		
		MQCAppInfo appInfo = appIn;					
		
		MQCGenericInfo appOut = new MQCGenericInfo();
		appOut.setAttributeString("ID", appInfo.getId());
		appOut.setAttributeString("TOOL-ID", appInfo.getToolId());
		appOut.setAttributeString("HOST-ID", appInfo.getHostId());
		appOut.setAttributeString("APP-ID", appInfo.getName());						
		
		MQCDisplayInfo display = appInfo.getDisplayInfo();
		
		String title = display.getTitle();
		String label = display.getLabel();
		String icon = display.getIconID();
		
		MQCGenericInfo displayOut = new MQCGenericInfo();
		displayOut.setAttributeString("TITLE", title);
		displayOut.setAttributeString("LABEL", label);
		displayOut.setAttributeString("DESCRIPTION", display.getDescription());
		displayOut.setAttributeString("VERSION", display.getVersion());
		displayOut.setAttributeString("ICON", icon);
		
		appOut.setAttributeInfo("DISPLAY-INFO", displayOut);
		
		List<String> userList = appInfo.getUserList();
		List<MQCGenericInfo> arrayUser = new ArrayList<MQCGenericInfo>();
		for (int i = 0; i < userList.size(); i++) {
			String uname = userList.get(i);						
			MQCGenericInfo userInfo = new MQCGenericInfo();
			userInfo.setAttributeString("USERNAME", uname);
			arrayUser.add(userInfo);
		}			
		appOut.setAttributeInfoList("USER-LIST", arrayUser);
		
		List<MQCGenericInfo> arrayParam = new ArrayList<MQCGenericInfo>();
		Collection<MQCParameterInfo> params = appInfo.getParamManager().getParameterList();
		for (MQCParameterInfo param: params) {
			
			String id = param.getId();
			String value = param.getValue();
			
			MQCGenericInfo paramInfo = new MQCGenericInfo();
			paramInfo.setAttributeString("KEY", id);
			paramInfo.setAttributeString("VALUE", value);
			arrayParam.add(paramInfo);
		}
		appOut.setAttributeInfoList("PARAM-LIST", arrayParam);			
		
		request.setAttributeInfo("APP", appOut);
		
		// Reads the list back from the node only to log how many users are sent.
		List userListOut = appOut.getAttributeInfoList("USER-LIST");
		int userCount = (userListOut!=null)?userListOut.size():0;
		logger.fine("createApp [UserCount=" + userCount + "]");
		
		boolean status = sendRequest(request, response, true);
		if (status) {
			appIdOut = response.getAttributeString("APP-UID");
			if (appIdOut == null) {
				appIdOut = appInfo.getId();
			}
		}
		if (!status) {
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		return appIdOut;
	}
	
	/**
	 * The app's own ID is sent under the APP-UID key.
	 */
	public final boolean deleteApp(MQCAppInfo appInfo) {

		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("AppDelete");
		
		request.setAttributeString("APP-UID", appInfo.getId());

		boolean status = sendRequest(request, response, true);	
		if (!status) {
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		
		return status;
	}	
		
	/**
	 * Leaves the permission object unchanged when the parent is null or carries no PERMISSION_INFO
	 * node.
	 */
	private static void readPermissions(MQCGenericInfo parent, MQCPermissionInfo info) {
		if (parent != null) {
			MQCGenericInfo permInfo = parent.getAttributeInfo("PERMISSION_INFO");
			if (permInfo != null) {
				boolean denyModify = permInfo.getAttributeBool("DenyModify");
				boolean denyManage = permInfo.getAttributeBool("DenyManage");				
				info.setDenyModify(denyModify);
				info.setDenyManage(denyManage);
			}
		}		
	}
	
	/**
	 * Expects every app node to carry DISPLAY-INFO; without it the title lookup throws
	 * NullPointerException.
	 */
	private static MQCAppInfo parseAppInfo(MQCGenericInfo infoIn) {

		MQCAppInfo infoOut = new MQCAppInfo();
		
			String appId = infoIn.getAttributeString("APP-ID");
			infoOut.setId(infoIn.getAttributeString("ID"));
			infoOut.setToolId(infoIn.getAttributeString("TOOL-ID"));
			infoOut.setHostId(infoIn.getAttributeString("HOST-ID"));
			infoOut.setName(appId);
			
			MQCGenericInfo displayParent = infoIn.getAttributeInfo("DISPLAY-INFO");
			MQCDisplayInfo displayOut = infoOut.getDisplayInfo();
			displayOut.setTitle(displayParent.getAttributeString("TITLE"));
			displayOut.setLabel(displayParent.getAttributeString("LABEL"));			
			String iconNode = displayParent.getAttributeString("ICON");			
			displayOut.setIconID(iconNode);
			
			// An APP-ID holding a path: use the file name without extension and keep the full path as parameter
			if (appId != null) {
				// Example: "C:\Tools\editor.exe" gives name "editor", a PATH parameter holding the
				// full text, tool id "rda" and icon "editor". A value without separators, or whose
				// only separator is the first character, keeps its name unchanged.
				int lastIndex = Math.max(appId.lastIndexOf('\\'), appId.lastIndexOf('/'));
				
				if (lastIndex > 0) {
					String appPath = appId;
					
					appId = appId.substring(lastIndex + 1);
					
					int dotIndex = appId.lastIndexOf('.');
					if (dotIndex >= 0) {
						appId = appId.substring(0, dotIndex);
					}
					
					infoOut.setName(appId);
					infoOut.getParamManager().setParamValue("PATH", appPath);
					
					infoOut.setToolId("rda");
					// This overrides any ICON the node supplied whenever APP-ID is a path.
					infoOut.getDisplayInfo().setIconID(appId);
				}
				
				// Without an ICON attribute the icon falls back to the name, which is already
				// stripped if APP-ID was a path.
				if (iconNode == null) {
					displayOut.setIconID(appId);
				}			
			}
			
			List userList = (List)infoIn.getAttributeInfoList("USER-LIST");		
			if (userList != null) {
				Iterator iter = userList.iterator();
				while (iter.hasNext()) {
					MQCGenericInfo userNode = (MQCGenericInfo)iter.next();
					String username = userNode.getAttributeString("USERNAME");
					infoOut.addUser(username);
				}				
			}
			
			List paramList = (List)infoIn.getAttributeInfoList("PARAM-LIST");		
			if (paramList != null) {				
				Iterator iter = paramList.iterator();
				while (iter.hasNext()) {
					MQCGenericInfo paramNode = (MQCGenericInfo)iter.next();
					String paramId = paramNode.getAttributeString("KEY");
					String paramValue = paramNode.getAttributeString("VALUE");
					
					// Every parameter is added as a string parameter keyed by KEY.
					MQCParameterInfo paramOut = infoOut.getParamManager().addParameter(MQCParameterInfo.TYPE_STRING, paramId);
					paramOut.setValue(paramValue);			
				}				
			}	
		return infoOut;
	}

	/**
	 * Builds the same node layout that parseAppInfo reads and createApp sends inline.
	 */
	private static MQCGenericInfo toAppInfo(MQCAppInfo appInfo) {
		
		MQCGenericInfo appNode = new MQCGenericInfo();	
		
		appNode.setAttributeString("ID", appInfo.getId());
		appNode.setAttributeString("TOOL-ID", appInfo.getToolId());
		appNode.setAttributeString("HOST-ID", appInfo.getHostId());
		appNode.setAttributeString("APP-ID", appInfo.getName());						
		
		MQCDisplayInfo display = appInfo.getDisplayInfo();
		
		String title = display.getTitle();
		String label = display.getLabel();
		String icon = display.getIconID();
		
		MQCGenericInfo displayNode = new MQCGenericInfo();
		displayNode.setAttributeString("TITLE", title);
		displayNode.setAttributeString("LABEL", label);
		displayNode.setAttributeString("DESCRIPTION", display.getDescription());
		displayNode.setAttributeString("VERSION", display.getVersion());
		displayNode.setAttributeString("ICON", icon);
		
		appNode.setAttributeInfo("DISPLAY-INFO", displayNode);
		
		List<String> userList = appInfo.getUserList();
		List<MQCGenericInfo> arrayUser = new ArrayList<MQCGenericInfo>();
		for (int i = 0; i < userList.size(); i++) {
			String uname = userList.get(i);						
			MQCGenericInfo userNode = new MQCGenericInfo();
			userNode.setAttributeString("USERNAME", uname);
			arrayUser.add(userNode);
		}			
		appNode.setAttributeInfoList("USER-LIST", arrayUser);
		
		List<MQCGenericInfo> arrayParam = new ArrayList<MQCGenericInfo>();
		Collection<MQCParameterInfo> params = appInfo.getParamManager().getParameterList();
		for (MQCParameterInfo param: params) {			
			String id = param.getId();
			String value = param.getValue();
			
			MQCGenericInfo paramNode = new MQCGenericInfo();
			paramNode.setAttributeString("KEY", id);
			paramNode.setAttributeString("VALUE", value);
			arrayParam.add(paramNode);
		}
		appNode.setAttributeInfoList("PARAM-LIST", arrayParam);
		
		return appNode;
	}
	
	/**
	 * Sends the user under USER with TYPE 1 for admins and 0 otherwise; NEW_USERNAME and USER_PWD
	 * are added only when non-null, the password after conversion to a String.
	 */
	public final boolean createUser(MQCUserInfo info, char[] password, String newUsername) {

		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("UserCreate");
		
		String uname = info.getUsername();
		String name2 = info.getName();
		String email = info.getEmail();
		int type = info.getAdmin()?1:0;
		String pwd = password!=null?new String(password):null;
		
		MQCGenericInfo parent = new MQCGenericInfo();
		parent.setAttributeString("USERNAME", uname);
		parent.setAttributeString("NAME", name2);
		parent.setAttributeString("EMAIL", email);
		parent.setAttributeInt("TYPE", type);
		request.setAttributeInfo("USER", parent);
		
		if (newUsername != null) {
			request.setAttributeString("NEW_USERNAME", newUsername);
		}
		if (password != null) {
			request.setAttributeString("USER_PWD", pwd);
		}		
		
		boolean status = sendRequest(request, response, true);
		if (!status) {
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		
		return status;
	}

	/**
	 * Sends UserRACreate with only the common attributes and returns the user parsed from the USER
	 * node, or null on failure or when the node is missing.
	 */
	public final MQCUserInfo createRemoteAccessUser() {
		MQCUserInfo infoOut = null;
		
		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("UserRACreate");		
		
		boolean status = sendRequest(request, response, true);
		if (status) {	
			MQCGenericInfo userNode = response.getAttributeInfo("USER");
			if (userNode != null) { 
				infoOut = new MQCUserInfo();
				readUserInfo(userNode, infoOut);
			}
		}
		else {			
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		
		return infoOut;
	}
	
	/**
	 * Produces the same USER node layout that createUser builds inline.
	 */
	private static MQCGenericInfo toUserInfo(MQCUserInfo info) {
		MQCGenericInfo userNode = new MQCGenericInfo();		
		String uname = info.getUsername();
		String name = info.getName();
		String email = info.getEmail();
		int type = info.getAdmin()?1:0;		
		userNode.setAttributeString("USERNAME", uname);
		userNode.setAttributeString("NAME", name);
		userNode.setAttributeString("EMAIL", email);
		userNode.setAttributeInt("TYPE", type);
		return userNode;
	}
	
	/**
	 * STATUS falls back to 0 when absent; permissions are read from a PERMISSION_INFO child of the
	 * same node.
	 */
	private void readUserInfo(MQCGenericInfo userNode, MQCUserInfo infoOut) {
		
		String uname = userNode.getAttributeString("USERNAME");
		String name = userNode.getAttributeString("NAME");
		String email = userNode.getAttributeString("EMAIL");
		int type = userNode.getAttributeInt("TYPE");
		String id = userNode.getAttributeString("ID");
		String pwd = userNode.getAttributeString("PASSWORD");
		int status = userNode.getAttributeInt("STATUS", 0);
		
		infoOut.setId(id);
		infoOut.setUsername(uname);
		infoOut.setName(name);
		infoOut.setEmail(email);			
		infoOut.setType(type);
		infoOut.setPassword(pwd);
		infoOut.setStatus(status);
		
		MQCPermissionInfo permInfo = infoOut.getPermissionInfo();
		readPermissions(userNode, permInfo);		
	}
	
	/**
	 * Identifies the user to delete only by username.
	 */
	public final boolean deleteUser(String username) {
		
		MQCWebServiceRequest request = new MQCWebServiceRequest();
		MQCWebServiceResponse response = new MQCWebServiceResponse();
		
		request.setActionType("UserDelete");
		
		request.setAttributeString("USERNAME", username);

		boolean status = sendRequest(request, response, true);
		if (!status) {
			logger.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + error.getError() + ")");
		}
		
		return status;
	}		
	
	/**
	 * On the model path an empty or missing user list gives null, and permissions and password are
	 * not copied; on the legacy path an empty USER-LIST gives an empty list, and a failed request
	 * gives null.
	 */
	public final List<MQCUserInfo> getUsers() {
		
		List<MQCUserInfo> array = null;
		
		if (transport.isConnected()) {
			MQCUserModel model = (MQCUserModel)userModel;
			if (model.refresh()) {
				List<com.ixroren.mqc.api.model.user.MQCUserInfo> userList = model.getUserList();
				if (userList != null && userList.size() > 0) {
					array = new ArrayList<MQCUserInfo>();
					for (com.ixroren.mqc.api.model.user.MQCUserInfo userInfo: userList) {
						MQCUserInfo infoOut = new MQCUserInfo();						
						infoOut.setStatus(userInfo.getStatus());
						infoOut.setUsername(userInfo.getUsername());
						infoOut.setId(userInfo.getId());
						infoOut.setEmail(userInfo.getEmail());
						infoOut.setName(userInfo.getName());
						infoOut.setType(userInfo.getType());
						array.add(infoOut);
					}
				}
			}
		}
		else {		
			MQCWebServiceRequest request = new MQCWebServiceRequest();
			MQCWebServiceResponse response = new MQCWebServiceResponse();
			
			request.setActionType("UserGetList");

			boolean status = sendRequest(request, response, true);
			if (status) {		
				List userList = (List)response.getAttributeInfoList("USER-LIST");			
				if (userList != null) {				
					array = new ArrayList<MQCUserInfo>();
					for (int i = 0; i < userList.size(); i++) {	
						MQCGenericInfo userNode = (MQCGenericInfo)userList.get(i);
						MQCUserInfo infoOut = new MQCUserInfo();	
						readUserInfo(userNode, infoOut);						
						array.add(infoOut);
					}
				}
			}				
		}
		return array;
	}
	
	/**
	 * The session layout reads CXNID and a numeric ADDRESS, while the other layout reads ID and a
	 * textual ADDRESS converted through IPAddressUtil.toLong. Both copy the proxy flag from the
	 * most recent response.
	 */
	private MQCConnectionInfo parseConnection(MQCGenericInfo infoIn, boolean parseSession) {
		
		MQCConnectionInfo infoOut = new MQCConnectionInfo();
		
		int id = 0, port = 0;
		long ipAddress = 0;
		String address = null;
		String token = null;
		
		if (parseSession) {
			id = infoIn.getAttributeInt("CXNID");
			port =  infoIn.getAttributeInt("PORT");
			ipAddress =  infoIn.getAttributeLong("ADDRESS");
			token = infoIn.getAttributeString("TOKEN");
		}
		else {
			id = infoIn.getAttributeInt("ID");
			port =  infoIn.getAttributeInt("PORT");
			address = infoIn.getAttributeString("ADDRESS");
			ipAddress = IPAddressUtil.toLong(address);
			token = infoIn.getAttributeString("TOKEN");
		}
		
		infoOut.setConnectionId(id);			
		infoOut.setIpAddress(ipAddress);
		infoOut.setPort(port);
		infoOut.setTerminalId(token);
		
		infoOut.setUseProxy(useProxy);
		
		return infoOut;
	}
}
