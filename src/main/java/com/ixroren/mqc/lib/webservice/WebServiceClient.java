/*
 * Wraps a request/response web service for account, user, application, host and connection
 * management, turning each public call into one HTTP POST. Every operation builds a request with
 * an action type, hands it to sendRequest, and on success reads named attributes from the response
 * into User, Tenant, Session or MQCConnectionInfo objects. sendRequest stamps each request with
 * the stored credentials, device CUID, user and admin ids, and maps any non-OK server status into
 * the error code returned by getErrorCode. A call to login or fetchAccountInfo sets the
 * credentials and userId, openAdminConnection sets adminId, and fetchHosts fills the
 * CUID-to-version map that the web connection methods read.
 */
package com.ixroren.mqc.lib.webservice;

import com.ixroren.mqc.core.device.DeviceInfo;
import com.ixroren.mqc.core.device.DeviceManager;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.socket.HttpClient;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.Version;
import com.ixroren.mqc.util.VersionUtil;
import com.ixroren.mqc.lib.account.ContactInfo;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.Permissions;
import com.ixroren.mqc.lib.account.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.net.MQCWebServiceRequest;
import com.ixroren.mqc.lib.net.MQCWebServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Web Service Client.
 */
public final class WebServiceClient {
    // Status Codes
	private static int STATUS_OK                  = 0;
    /**
     * Server status codes read from a response; in sendRequest each is translated into a client
     * error code, and a status not listed there maps to 0.
     */
    private static int STATUS_AUTH_FAILED         = 1;
    private static int STATUS_UNKNOWN_ERROR       = 2;
    private static int STATUS_UNKNOWN             = 3;
    private static int STATUS_NOT_AUTHORIZED      = 101;
    private static int STATUS_USR_NOT_FOUND       = 102;
    private static int STATUS_MAX_USERS           = 103;
    private static int STATUS_104                 = 104;
    private static int STATUS_MISSING_INFO        = 105;
    private static int STATUS_DUPLICATE_USER      = 106;
    private static int STATUS_DUPLICATE_EMAIL     = 107;
    private static int STATUS_DUPLICATE_ACCOUNT   = 110;
    private static int STATUS_APP_NOT_FOUND       = 111;
    private static int STATUS_MAX_APPS            = 112;
    private static int STATUS_INVALID_PASSWORD    = 113;
	private static int STATUS_HOST_NOT_FOUND      = 130;
	private static int STATUS_RELAY_SERVER_NOT_AVAILABLE = 131;
    
    /**
     * Logger shared by every instance; request tracing goes out at FINE/FINER and failures at
     * INFO.
     */
    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.MQCWebService");
    private static final String SECURE_BASE_URL = "https://accounts.example/";
    private static final String WS_BASE_URL = "https://service.example/";
    
    /**
     * Dispatcher paths; sendRequest adds one of them to the base URL and then appends "/" plus the
     * request's action type.
     */
    private static final String SECURE_PATH = "WebClients/ClientRequestDispatcher";
    private static final String WS_PATH = "MQCWebService/ClientRequestDispatcher";
    
    /**
     * Refreshed from the HTTP client after each request that gets a reply, and copied into every
     * connection that parseConnection builds.
     */
    private boolean proxyUsed;
    /**
     * Credentials sent with every request as UNAME and UPWD; login fills them and logout or a
     * failed login sets them back to null.
     */
    private String  userName;
	private String  password;
	/**
	 * Client identifier sent with every request; at most 32 characters, since setCuid truncates
	 * it.
	 */
	private String  cuid;
	private DeviceInfo localInfo;
	/**
	 * Shared version object; the request builders replace its value in place when the major number
	 * is below 2.
	 */
	private Version  versionInfo;
	
	private boolean serverMode;
	/**
	 * Connection id taken from the last successful openAdminConnection; sent as ADMINID on every
	 * request and as ADMIN_ID on connection requests.
	 */
	private int     adminId;
	/**
	 * Filled from the USERID attribute of a successful AccountGetInfo response.
	 */
	private int     userId;
	/**
	 * When null, sendRequest picks the base URL that matches the endpoint; when set, this URL is
	 * used for both endpoints.
	 */
	private String  baseUrlOverride;
	/**
	 * Last client error code; only failure paths and login write it, so a later successful request
	 * leaves the old value in place.
	 */
	private int     errorCode;
	
	/**
	 * Maps a host CUID to its version string; fetchHosts fills it for every host it reads,
	 * including hosts the legacy filter leaves out.
	 */
	private HashMap<String, String> hostVersions;
    
    /**
     * Creates new WebServiceClient
     */
    public WebServiceClient() {
        proxyUsed = false;
        userName = null;
        password = null;
        cuid = null;
        localInfo = null;
        adminId = 0;
        userId = 0;
        errorCode = 0;
        versionInfo = new Version();
        serverMode = false;
        baseUrlOverride = null;
        hostVersions = new HashMap<String, String>();
        
        // Device details are read once here and reused for the model and firmware attributes of
        // every request.
        DeviceManager dm = new DeviceManager();
        localInfo = dm.getInfo();
        
        // The device id becomes the default CUID, cut to 32 characters by setCuid.
        setCuid(localInfo.getDeviceId());
    }
    
    private void setBaseUrl(String baseUrl) {
		baseUrlOverride = baseUrl;
	}
	
	/**
	 * Returns null unless an override was set, and null tells sendRequest to use the default base
	 * URL for the endpoint.
	 */
	private String getBaseUrl() {
		return baseUrlOverride;
	}
    
    /**
     * Sets the server mode flag.
     * @param value true to run in server mode
     */
    public final void setServerMode(boolean value) {
		serverMode = value;
	}
    
    /**
     * Returns true if running in server mode.
     * @return true to run in server mode
     */
    public final boolean isServerMode() {
		return serverMode;
	}
    
    private void setErrorCode(int errorCode) {
    	this.errorCode = errorCode;
    }
    
    /**
     * Holds the code set by the last failed request, for example 20 after a host-not-found status,
     * 1 after no reply came back, or 0 for a status the mapping does not list.
     */
    public final int getErrorCode() {
    	return errorCode;
    }
    
    public final void setVersion(String version) {
		versionInfo.setVersion(version);
	}
    
    private Version getVersionInfo() {
		return versionInfo;
	}
	
    /**
     * Sets the CUID
     */
    public final void setCuid(String cuid) {
        this.cuid = cuid;
        // The value must not be null because length() is called on it; a 40-character id keeps
        // only its first 32 characters.
        if (this.cuid.length() > 32) {
            this.cuid = this.cuid.substring(0, 32);
        }
    }
    
    /**
     * Returns the CUID.
     * @return CUID
     */
    public final String getCuid() {
        return cuid;
    }
    
    /**
     * Returns the user name.
     * @return user name
     */
    public final String getUserName() {
        return this.userName;
    }
    
    /**
     * Returns true if a proxy was used for web access.
     * @return true if a proxy was used
     */
    private boolean isProxyUsed() {
        return proxyUsed;
    }
    
    /**
     * Posts to the secure accounts endpoint, since webService is false.
     */
    private boolean sendRequest(MQCWebServiceRequest request, MQCWebServiceResponse response) {
        return sendRequest(request, response, false);
    }
    
    /**
     * Sends one request and fills response; returns true only when a reply arrives and its status
     * is OK, and otherwise sets the error code.
     */
    private boolean sendRequest(MQCWebServiceRequest request, MQCWebServiceResponse response, boolean webService) {
        boolean rc = false;
        
        LOG.finer("SendRequest [Type=" + request.getActionType() + "]...");
        
        // Protocol version, identity and credentials are written on every request, so callers
        // never set them and any value they set under these names is overwritten.
        request.setAttributeString("VERSION", "V2.0");
        request.setAttributeString("CUID", cuid);
        request.setAttributeString("UNAME", userName);
        request.setAttributePassword("UPWD", password);
        request.setAttributeInt("USERID", userId);
        request.setAttributeInt("ADMINID", adminId);
        
        // Only a request that has no CINFO yet gets this default client block; openAdminConnection
        // supplies its own, with HOST and TYPE attributes in place of PCNAME.
        if (request.getAttributeInfo("CINFO") == null) {
            MQCGenericInfo cuidInfo = new MQCGenericInfo();
            cuidInfo.setAttributeString("CUID", cuid);
            cuidInfo.setAttributeString("PCNAME", localInfo.getModel());
            cuidInfo.setAttributeString("OS", localInfo.getFirmware());
            Version version = getVersionInfo();
            // The version is replaced on the shared object itself, so later requests and
            // getVersionInfo callers also see the substituted value.
            if (version.getMajor() < 2) {
            	version.setVersion("2.1.283");
            }
            cuidInfo.setAttributeString("CVS", version.getVersion());
            cuidInfo.setAttributeString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
            cuidInfo.setAttributeString("Desc", "" + localInfo.getModel());
			request.setAttributeInfo("CINFO", cuidInfo);
        }
        
        HttpClient httpClient = new HttpClient();
        String baseUrl = getBaseUrl();
        // For example, with no override and webService true the URL is the web service base, then
        // WS_PATH, then "/AccountGetInfo".
        if (baseUrl == null) {
        	baseUrl = (webService ? WS_BASE_URL : SECURE_BASE_URL);
        }
        String dispatcherPath = (webService ? WS_PATH : SECURE_PATH);
        String url = baseUrl + dispatcherPath + "/" + request.getActionType();
        MQCData qp = new MQCData();
        request.writeToData(qp);
        // A null reply means no usable HTTP response came back, and that path sets error code 1.
        MQCData rp = httpClient.post(url, qp);
        
        if (rp != null) {
            // The proxy flag is only refreshed when a reply arrives, so a failed post keeps the
            // flag from the last reply.
            proxyUsed = httpClient.isProxyUsed();
            response.readFromData(rp);
            if (response.getStatusCode() == STATUS_OK) {
                rc = true;
            } else {
            	LOG.info("Request Failed (Status=" + response.getStatusCode() + ")");
            	
            	// Map MQC Status Code to MQC Client Error Code
            	int status = response.getStatusCode();
            	// Optional server message text, checked only for the generic unknown status to
            	// pick a more specific error.
            	String statsMsg = response.getAttributeString("MSG_LAB");
            	int errorCode = 0;
    			if (status == STATUS_OK) {
    				errorCode = 1;
    			} else if (status == STATUS_AUTH_FAILED) {
    				errorCode = 2;
    			} else if (status == STATUS_NOT_AUTHORIZED) {
    				errorCode = 11;
    			} else if (status == STATUS_UNKNOWN_ERROR) {
    				errorCode = -1;
    			} else if (status == STATUS_USR_NOT_FOUND) {
    				errorCode = 6;
    			} else if (status == STATUS_MAX_USERS) {
    				errorCode = 12;
    			} else if (status == STATUS_104) {
    				errorCode = 7;
    			} else if (status == STATUS_UNKNOWN) {
    				errorCode = -1;
    				if (statsMsg != null) {
    					if (statsMsg.contains("Account Expired")) {
    						errorCode = 7;
						} else if (statsMsg.contains("Trial Already Expired")) {
    						errorCode = 18;
						}
    				}
    			} else if (status == STATUS_MISSING_INFO) {
    				errorCode = 14;
    			} else if (status == STATUS_DUPLICATE_USER) {
    				errorCode = 15;
    			} else if (status == STATUS_DUPLICATE_EMAIL) {
    				errorCode = 16;
    			} else if (status == STATUS_DUPLICATE_ACCOUNT) {
    				errorCode = 17;
    			} else if (status == STATUS_APP_NOT_FOUND) {
    				errorCode = 3;
    			} else if (status == STATUS_MAX_APPS) {
    				errorCode = 13;
    			} else if (status == STATUS_INVALID_PASSWORD) {
    				errorCode = 22;
    			} else if (status == STATUS_HOST_NOT_FOUND) {
    				errorCode = 20;
    			}
    			setErrorCode(errorCode);
            }
        } else {
        	int errorCode = 1;
        	setErrorCode(errorCode);
        }
        
        if (rc) {
            LOG.fine("SendRequest [Type=" + request.getActionType() + "] OK");
        } else {
            // This reads the instance field, so the logged error is the value setErrorCode just
            // stored, or an older one when the request succeeded.
            LOG.fine("SendRequest [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        
        return rc;
    }
    
    /**
     * Login with a user name and password.
     * @param username
     * @param password
     * @return true if the login is successful. If the user name or password are null then the ones set earlier will be used.
     */
    public final boolean login(String username, String password) {
        // A null argument keeps the credential stored earlier, so login(null, null) checks the
        // current credentials again.
        boolean rc = false;
        if (username != null) {
        	userName = username;
        }
        if (password != null) {
			this.password = password;
        }
        
        // Validate login credentials by fetching account info
        LicenseSettings licenseInfo = new LicenseSettings();
        User user = new User();
        // The account fetch is the credential check, because sendRequest sends the just-stored
        // UNAME and UPWD.
        if (fetchAccountInfo(licenseInfo, user)) {
        	// If running in server mode, then the user account must be an admin for the login to succeed
        	rc = !isServerMode() || user.isAdmin();
        	if (isServerMode()) {
        		setErrorCode(11);
        	}
        } else {
        	// After a failed check both credentials are cleared, so later requests go out with
        	// null credentials until the next login.
        	userName = null;
			this.password = null;
        }
        
        return rc;
    }
    
    /**
     * Log out of an existing session.
     * @return true if successful
     */
    public final boolean logout() {
        // Only the local credentials are cleared; no request is sent and the result is always
        // true.
        boolean rc = true;
        userName = null;
        password = null;
        return rc;
    }
    
    /**
     * Returns true if the given credentials match the current login credentials.
     * @param username user name
     * @param password password
     * @return true if the given credentials match the current login credentials
     */
    public final boolean isLoggedIn(String username, String password) {
        // The user name is compared ignoring case and the password exactly; either argument being
        // null gives false.
        if ((username != null) && (username.equalsIgnoreCase(this.userName))) {
        	if (password != null && password.equals(this.password)) {
            	return true;
        	}
        }
        return false;
    }
    
    /**
     * Fetches account information.
     * @param info The account information (Output)
     * @return true if successful
     */
    public final boolean fetchAccountInfo(LicenseSettings info, User user) {
        // Returns true only when the request succeeds and the response holds an ACCOUNT-INFO
        // block; user is filled only when USER-INFO is also present.
        boolean rc = false;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("AccountGetInfo");
        if (sendRequest(request, response, true)) {
        	MQCGenericInfo ai = response.getAttributeInfo("ACCOUNT-INFO");
        	if (ai != null) {
	            rc = true;
	            info.setVersion(ai.getAttributeString("TYPE"));
	            info.getRawString(ai.getAttributeString("NAME"));
	            info.getValue(ai.getAttributeString("DOMAIN"));
	            info.setEnforceDomain(ai.getAttributeBool("ENFORCE_DOMAIN"));
	            info.setExpiry(ai.getAttributeLong("EXPIRY"));
	            info.setUsers(ai.getAttributeInt("USER_COUNT"));
	            info.setApps(ai.getAttributeInt("APP_COUNT"));
	            info.setExpired(ai.getAttributeBool("EXPIRED"));
	            // Current user info
	            MQCGenericInfo ui = response.getAttributeInfo("USER-INFO");
	            if (ui != null) {
					parseUser(ui, user);
				}
				// Stores the server-side user id, which every later request sends as USERID.
				userId = response.getAttributeInt("USERID"); 
        	}
        }
        return rc;
    }
    
    /**
     * Returns null when the request fails or the response has no CXN_INFO_LIST, and otherwise a
     * possibly empty list of connections built from its entries.
     */
    public final List acceptConnections() {
    	List activeConnections = null;
    	MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("AcceptConnection");
        // The admin id comes from an earlier openAdminConnection; before that call it is still 0.
        request.setAttributeInt("ADMIN_ID", adminId);
        if (sendRequest(request, response, true)) {
            List cxnList = response.getAttributeInfoList("CXN_INFO_LIST");
            if (cxnList != null) {
            	activeConnections = new ArrayList();
            	Iterator iterator = cxnList.iterator();
            	while (iterator.hasNext()) {
            		MQCGenericInfo info = (MQCGenericInfo) iterator.next();
					MQCConnectionInfo params = parseConnection(info, false);
					// Every accepted connection is marked double-SSL and not a client connection.
					params.setDoubleSsl(true);
					params.setClient(false);
					activeConnections.add(params);
            	}
			}
        }
    	return activeConnections;
    }
    
    /**
     * Registers this device with the service and returns its connection, or null when the request
     * fails or no CXN_INFO comes back.
     */
    public final MQCConnectionInfo openAdminConnection() {
        MQCConnectionInfo cp = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("OpenAdminConnection");
        // A CINFO block is set here, so sendRequest does not add its default client block; this
        // one carries HOST and a TYPE of 4 in server mode or 3 otherwise.
        MQCGenericInfo cuidInfo = new MQCGenericInfo();
        cuidInfo.setAttributeString("CUID", cuid);
        cuidInfo.setAttributeString("HOST", localInfo.getModel());
        cuidInfo.setAttributeString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
        cuidInfo.setAttributeString("OS", localInfo.getFirmware());
        cuidInfo.setAttributeInt("TYPE", isServerMode() ? 4 : 3);
        Version version = getVersionInfo();
        if (version.getMajor() < 2) {
        	version.setVersion("2.1.283");
        }
        cuidInfo.setAttributeString("VERSION", version.getVersion());
        cuidInfo.setAttributeString("DESC", "" + localInfo.getModel());
		request.setAttributeInfo("CINFO", cuidInfo);
        if (sendRequest(request, response, true)) {
            MQCGenericInfo ci = response.getAttributeInfo("CXN_INFO");
            if (ci != null) {
            	cp = parseConnection(ci, false);
            	cp.setDoubleSsl(false);
            	// The returned connection id becomes adminId, which later requests send as ADMINID
            	// and ADMIN_ID.
            	adminId = cp.getConnectionId();
            }
        }
        return cp;
    }
    
    /**
     * Picks the request by the form of the target: a UUID string opens a host connection on the
     * web service endpoint, and anything else is treated as an application name for
     * openWebClientConnection.
     */
    public final MQCConnectionInfo openWebConnection(String targetCuid) {
        MQCConnectionInfo cp = null;
        if (isUuid(targetCuid)) {
        	// Connecting to a MQC host
	        MQCWebServiceRequest request = new MQCWebServiceRequest();
	        MQCWebServiceResponse response = new MQCWebServiceResponse();
	        request.setActionType("OpenWebConnection");
	        request.setAttributeString("TARGET_CUID", targetCuid);
	        request.setAttributeInt("ADMIN_ID", adminId);
	        if (sendRequest(request, response, true)) {
	            MQCGenericInfo ci = response.getAttributeInfo("CXN_INFO");
	            if (ci != null) {
	            	cp = parseConnection(ci, false);
	            	cp.setDoubleSsl(true);
	            	// Add host version in connection attributes
	            	cp.setVersion(hostVersions.get(targetCuid));
	            }
	        }
		} else {
			// Target is not a UUID: open a web client connection
			cp = openWebClientConnection(targetCuid);
		}
        return cp;
    }
    
    /**
     * Builds the same client description block that openAdminConnection puts together inline,
     * including the in-place version substitution.
     */
    private MQCGenericInfo buildConnectionParams() {
		MQCGenericInfo cuidInfo = new MQCGenericInfo();
		cuidInfo.setAttributeString("CUID", cuid);
		cuidInfo.setAttributeString("HOST", localInfo.getModel());
		cuidInfo.setAttributeString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
		cuidInfo.setAttributeString("OS", localInfo.getFirmware());
		cuidInfo.setAttributeInt("TYPE", isServerMode() ? 4 : 3);
		Version version = getVersionInfo();
		if (version.getMajor() < 2) {
			version.setVersion("2.1.283");
		}
		cuidInfo.setAttributeString("VERSION", version.getVersion());
		cuidInfo.setAttributeString("DESC", "" + localInfo.getModel());
		return cuidInfo;
	}
	
	/**
	 * UUID.fromString accepts the standard hyphenated hex form; only IllegalArgumentException is
	 * caught, and a malformed string is logged at FINE before false is returned.
	 */
	private static boolean isUuid(String uuidStr) {
		UUID uuid = null;
		try {
			uuid = UUID.fromString(uuidStr);
		} catch (IllegalArgumentException e) {
			LOG.fine("isUUID(" + uuidStr + ") Failed: " + e.getMessage());
		}
		if (uuid != null) {
        	return true;
        }
		return false;
	}
    
    /**
     * Uses the secure accounts endpoint, and the reply is read in the app layout, with CXN as the
     * block, CXNID as the id and a numeric ADDRESS.
     */
    private MQCConnectionInfo openWebClientConnection(String appName) {
    	MQCConnectionInfo cp = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("OpenWebClientConnection");
        request.setAttributeString("TARGET_CUID", appName);
        if (sendRequest(request, response, false)) {
			MQCGenericInfo cxnInfo = response.getAttributeInfo("CXN");
			if (cxnInfo != null) {
				cp = parseConnection(cxnInfo, true);
				cp.setDoubleSsl(true);
				// Add host version in connection attributes
				cp.setVersion(hostVersions.get(appName));
			}
        }
        return cp;
    }
    
    /**
     * Returns only non-legacy hosts, those whose major version is 3 or above.
     */
    public final List listHosts() {
    	return fetchHosts(false);
    }
    
    /**
     * Fetch list of active host.
     * @return a list of Session objects
     */
    private List fetchHosts(boolean legacyOnly) {
        List hosts = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("HostGetList");
        if (sendRequest(request, response, true)) {
            // Returns null when the request fails or HOST-LIST is absent, and otherwise a possibly
            // empty list of Session objects.
            List hostList = response.getAttributeInfoList("HOST-LIST");
            if (hostList != null) {
                hosts = new ArrayList();
                for (int i = 0; i < hostList.size(); i++) {
                	MQCGenericInfo host = (MQCGenericInfo) hostList.get(i);
                	String cuid = host.getAttributeString("CUID");
                	String name = host.getAttributeString("NAME");
                	String version = host.getAttributeString("VERSION");
                	String osName = host.getAttributeString("OS_NAME");
                	String osType = host.getAttributeString("OS_TYPE");
                	String osVersion = host.getAttributeString("OS_VERSION");
                	boolean legacy = (VersionUtil.getVersionMajor(version) < 3);
                	if ((legacy && legacyOnly) || (!legacy && !legacyOnly)) {
	                	Session host2 = new Session();
	                	host2.setCuid(cuid);
						host2.setHostname(name);
						host2.setHostVersion(version);
	                	host2.setOsName(osName);
	                	// Session fields are reused for host data: the OS type goes into scope and
	                	// the OS version into realm.
	                	host2.setScope(osType);
	                	host2.setRealm(osVersion);
	                	applyPermissions(host, host2.getPermissions());
	                	
	                	hosts.add(host2);
                	}
                	// Add host version map
                	hostVersions.put(cuid, version);
                }
            }
        }
        return hosts;
    }
    
    /**
     * Turns each legacy host into an RDP tool entry labelled with the host name; returns null when
     * there are no legacy hosts or the host request failed.
     */
    public final List listRemoteDesktopApps() {
    	List list = null;
    	List hosts = fetchHosts(true);
    	if (hosts != null && hosts.size() > 0) {
			list = new ArrayList();
    		Iterator iterator = hosts.iterator();
			while (iterator.hasNext()) {
				Session host = (Session) iterator.next();
				Tenant app = new Tenant();
				app.setToolId("RDP");
				app.setHostId(host.getCuid());
				app.getDisplayInfo().setLabel(host.getHostname());
				app.getDisplayInfo().setTitle("Remote Desktop");
				list.add(app);
			}
    	}
    	return list;
    }
    
    /**
     * Fetch list of registered applications.
     * @param appUser the user Id (optional)
     * @return a list of Tenant objects
     */
    public final List listApps(String appUser) {
        // Returns null on failure or when APP-LIST is missing; a null appUser is sent as it is.
        boolean rc = false;
        List apps = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("AppGetList");
        request.setAttributeString("APP-USER", appUser);
        if (rc = sendRequest(request, response, true)) {
            List appList = response.getAttributeInfoList("APP-LIST");
            if (appList != null) {
                apps = new ArrayList();
                for (int i = 0; i < appList.size(); i++) {
                    MQCGenericInfo application = (MQCGenericInfo) appList.get(i);
                    Tenant app = parseApp(application);
                    apps.add(app);
                    LOG.fine("AppList[" + i + "] => [ToolId=" + app.getToolId() + ", Title=" + app.getDisplayInfo().getTitle() + ", UserCount:" + app.getUsers().size() + "]");
                }
            }
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        return apps;
    }
    
    /**
     * Uses the same status-to-error table as sendRequest, including the message check for the
     * generic unknown status, and stores the result.
     */
    private void mapStatusToError(int status, String statsMsg) {
    	// Map MQC Status Code to MQC Client Error Code
    	int errorCode = 0;
		if (status == STATUS_OK) {
			errorCode = 1;
		} else if (status == STATUS_AUTH_FAILED) {
			errorCode = 2;
		} else if (status == STATUS_NOT_AUTHORIZED) {
			errorCode = 11;
		} else if (status == STATUS_UNKNOWN_ERROR) {
			errorCode = -1;
		} else if (status == STATUS_USR_NOT_FOUND) {
			errorCode = 6;
		} else if (status == STATUS_MAX_USERS) {
			errorCode = 12;
		} else if (status == STATUS_104) {
			errorCode = 7;
		} else if (status == STATUS_UNKNOWN) {
			errorCode = -1;
			if (statsMsg != null) {
				if (statsMsg.contains("Account Expired")) {
					errorCode = 7;
				} else if (statsMsg.contains("Trial Already Expired")) {
					errorCode = 18;
				}
			}
		} else if (status == STATUS_MISSING_INFO) {
			errorCode = 14;
		} else if (status == STATUS_DUPLICATE_USER) {
			errorCode = 15;
		} else if (status == STATUS_DUPLICATE_EMAIL) {
			errorCode = 16;
		} else if (status == STATUS_DUPLICATE_ACCOUNT) {
			errorCode = 17;
		} else if (status == STATUS_APP_NOT_FOUND) {
			errorCode = 3;
		} else if (status == STATUS_MAX_APPS) {
			errorCode = 13;
		} else if (status == STATUS_INVALID_PASSWORD) {
			errorCode = 22;
		} else if (status == STATUS_HOST_NOT_FOUND) {
			errorCode = 20;
		}
    	setErrorCode(errorCode);
    }
    
    /**
     * Makes the server's user lists match the given apps for one user: an app counts as chosen
     * when some entry has the same id, ignoring case, and exactly the same host id.
     */
    public final boolean syncApps(String username, List apps) {
    	boolean rc = false;
    	List installedApps = listApps(null);
    	if (installedApps != null) {
    		Iterator iterator = installedApps.iterator();
			while (iterator.hasNext()) {
				Tenant installedApp = (Tenant) iterator.next();
				boolean installed = false;
				// A null apps list means nothing is chosen, so the user is removed from every app
				// that lists them.
				if (apps != null) {
					Iterator iterator1 = apps.iterator();
					while (iterator1.hasNext()) {
						Tenant app = (Tenant) iterator1.next();
						if (app.getId().equalsIgnoreCase(installedApp.getId())) {
							if (app.getHostId().equals(installedApp.getHostId())) {
								installed = true;
								break;
							}
						}
					}
				}
				// Mark or unmark the app as installed for this user 
				boolean updated = false;
				// Example: if the server has apps A and B and apps holds only A on the same host,
				// the user is added to A if missing and removed from B if present.
				if (installed) {
					// Install app
					if (!installedApp.hasUser(username)) {
						installedApp.addUser(username);
						updated = true;
					}
				} else {
					// Uninstall app
					if (installedApp.hasUser(username)) {
						installedApp.removeUser(username);
						updated = true;
					}
				}
				// Only changed apps are sent back with createApp, and its result is not checked.
				if (updated) {
					createApp(installedApp);
				}
			}
			// Return success
			rc = true;
    	}
    	return rc;
    }
    
    /**
     * Create or Update an Application
     * @param app
     */
    public final String createApp(Tenant app) {
        // Returns the server's APP-UID, or the app's own id when the reply has none; returns null
        // when the request fails.
        boolean rc = false;
        String appId = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("AppCreate");
        MQCGenericInfo application = buildAppMessage(app);
        request.setAttributeInfo("APP", application);
        // buildAppMessage always sets a USER-LIST, so the logged count is the number of users on
        // the app, possibly 0.
        List userList = application.getAttributeInfoList("USER-LIST");
        LOG.fine("createApp [UserCount=" + ((userList != null) ? userList.size() : 0) +  "]");
        if (rc = sendRequest(request, response, true)) {
        	appId = response.getAttributeString("APP-UID");
        	if (appId == null) {
        		appId = app.getId();
        	}
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        
        return appId;
    }
    
    public final boolean deleteApp(Tenant app) {
        boolean rc = false;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("AppDelete");
        request.setAttributeString("APP-UID", app.getId());
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    /**
     * Copies DenyModify and DenyManage from an optional PERMISSION_INFO block; with no host or no
     * block the permissions are left unchanged.
     */
    private static void applyPermissions(MQCGenericInfo host, Permissions perms) {
    	if (host != null) {
	    	MQCGenericInfo pi = host.getAttributeInfo("PERMISSION_INFO");
	    	if (pi != null) {
	        	perms.setDenyModify(pi.getAttributeBool("DenyModify"));
	        	perms.setDenyManage(pi.getAttributeBool("DenyManage"));
	    	}
    	}
    }
    
    /**
     * Reads one APP-LIST entry into a Tenant; the entry is expected to carry DISPLAY-INFO, while
     * the user and parameter lists are optional.
     */
    private Tenant parseApp(MQCGenericInfo application) {
        Tenant app = new Tenant();
        
        app.setId(application.getAttributeString("ID"));
        app.setToolId(application.getAttributeString("TOOL-ID"));
        app.setHostId(application.getAttributeString("HOST-ID"));
        app.setAppId(application.getAttributeString("APP-ID"));
        MQCGenericInfo di = application.getAttributeInfo("DISPLAY-INFO");
        ContactInfo contactInfo = app.getDisplayInfo();
        contactInfo.setTitle(di.getAttributeString("TITLE"));
        contactInfo.setLabel(di.getAttributeString("LABEL"));
        
        List userList = application.getAttributeInfoList("USER-LIST");
        if (userList != null) {
            for (int j = 0; j < userList.size(); j++) {
                MQCGenericInfo userName = (MQCGenericInfo) userList.get(j);
                app.addUser(userName.getAttributeString("USERNAME"));
            }
        }
        
        List paramList = application.getAttributeInfoList("PARAM-LIST");
        if (paramList != null) {
            for (int j = 0; j < paramList.size(); j++) {
                MQCGenericInfo paramInfo = (MQCGenericInfo) paramList.get(j);
                app.putParam(paramInfo.getAttributeString("KEY"), paramInfo.getAttributeString("VALUE"));
            }
        }
        
        applyPermissions(application, app.getPermissions());
        
        return app;
    }
    
    /**
     * Writes a Tenant in the same attribute layout that parseApp reads, and adds DESCRIPTION and
     * VERSION to the display block.
     */
    private static MQCGenericInfo buildAppMessage(Tenant app) {
		// Application
		MQCGenericInfo application = new MQCGenericInfo();
		application.setAttributeString("ID", app.getId());
		application.setAttributeString("TOOL-ID", app.getToolId());
		application.setAttributeString("HOST-ID", app.getHostId());
		application.setAttributeString("APP-ID", app.getAppId());
		ContactInfo contact = app.getDisplayInfo();
		MQCGenericInfo displayInfo = new MQCGenericInfo();
		displayInfo.setAttributeString("TITLE", contact.getTitle());
		displayInfo.setAttributeString("LABEL", contact.getLabel());
		displayInfo.setAttributeString("DESCRIPTION", contact.getDescription());
		displayInfo.setAttributeString("VERSION", contact.getVersion());
		application.setAttributeInfo("DISPLAY-INFO", displayInfo);
		
		// User List
		List usernames = app.getUsers();
		List userList = new ArrayList();
		for (int i = 0; i < usernames.size(); i++) {
			String username = (String) usernames.get(i);
			MQCGenericInfo user = new MQCGenericInfo();
			user.setAttributeString("USERNAME", username);
			userList.add(user);
		}
		// The user list is always present, even when empty, unlike in the parsed form where it may
		// be missing.
		application.setAttributeInfoList("USER-LIST", userList);
		
		// Parameter List
		List paramList = new ArrayList();
		// Each parameter key becomes one KEY/VALUE entry, in the order the key set's iterator
		// gives.
		Set keys = app.getParamKeys();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = app.getParam(key);
			MQCGenericInfo param = new MQCGenericInfo();
			param.setAttributeString("KEY", key);
			param.setAttributeString("VALUE", value);
			paramList.add(param);
		}
		application.setAttributeInfoList("PARAM-LIST", paramList);
		
		return application;
	}
    
    /**
     * The password and new user name are both optional and are only sent when not null; the char
     * array is turned into a String for the request.
     */
    public final boolean createUser(User user, char[] password, String newUsername) {
        boolean rc = false;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("UserCreate");
        MQCGenericInfo info = buildUserMessage(user);
        request.setAttributeInfo("USER", info);
        if (newUsername != null) {
			request.setAttributeString("NEW_USERNAME", newUsername);
		}
        if (password != null) {
        	request.setAttributeString("USER_PWD", new String(password));
        }
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    /**
     * Asks the service to create a remote access user and returns it, or null when the request
     * fails or no USER block comes back.
     */
    public final User createRemoteAccessUser() {
        boolean rc = false;
        User user = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("UserRACreate");
        if (rc = sendRequest(request, response, true)) {
            MQCGenericInfo info = response.getAttributeInfo("USER");
            if (info != null) {
	            user = new User();
	            parseUser(info, user);
            }
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        return user;
    }
    
    private static MQCGenericInfo buildUserMessage(User user) {
		MQCGenericInfo info = new MQCGenericInfo();
		info.setAttributeString("USERNAME", user.getUsername());
		info.setAttributeString("NAME", user.getDisplayName());
		info.setAttributeString("EMAIL", user.getEmail());
		// TYPE is written as 1 for an admin and 0 otherwise.
		info.setAttributeInt("TYPE", user.isAdmin() ? 1 : 0);
		return info;
	}
    
    /**
     * Fills the given User in place from a USER-style block, including id, type, any PASSWORD the
     * server sends, and permissions.
     */
    private void parseUser(MQCGenericInfo info, User user) {
    	String username = info.getAttributeString("USERNAME");
		String name = info.getAttributeString("NAME");
		String email = info.getAttributeString("EMAIL");
		int kind = info.getAttributeInt("TYPE");
		String id = info.getAttributeString("ID");
		String password = info.getAttributeString("PASSWORD");
		user.setId(id);
		user.setUsername(username);
		user.setDisplayName(name);
		user.setEmail(email);
		user.setType(kind);
		user.setPassword(password);
		applyPermissions(info, user.getPermissions());
    }
    
    public final boolean deleteUser(String username) {
        boolean rc = false;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("UserDelete");
        request.setAttributeString("USERNAME", username);
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getActionType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    /**
     * Returns null on failure or when USER-LIST is missing, and otherwise one parsed User per
     * entry.
     */
    public final List listUsers() {
        List activeUsers = null;
        MQCWebServiceRequest request = new MQCWebServiceRequest();
        MQCWebServiceResponse response = new MQCWebServiceResponse();
        request.setActionType("UserGetList");
        if (sendRequest(request, response, true)) {
            List activeUserList = response.getAttributeInfoList("USER-LIST");
            if (activeUserList != null) {
                activeUsers = new ArrayList();
                for (int i = 0; i < activeUserList.size(); i++) {
                    MQCGenericInfo activeUser = (MQCGenericInfo) activeUserList.get(i);
                    User user = new User();
					parseUser(activeUser, user);
                    activeUsers.add(user);
                }
            }
        }
        return activeUsers;
    }
    
    /**
     * Reads one of two reply layouts: app replies carry CXNID and an ADDRESS already in numeric
     * form, while the others carry ID and an ADDRESS string converted with IPAddressUtil.toLong.
     */
    private MQCConnectionInfo parseConnection(MQCGenericInfo response, boolean appConnectionResponse) {
        MQCConnectionInfo cp = new MQCConnectionInfo();
        
        int id;
        int port;
        long address;
        String tid;
        
        if (appConnectionResponse) {
            id = response.getAttributeInt("CXNID");
            port = response.getAttributeInt("PORT");
            address = response.getAttributeLong("ADDRESS");
            tid = response.getAttributeString("TOKEN");
        } else {
            id = response.getAttributeInt("ID");
            port = response.getAttributeInt("PORT");
            address = IPAddressUtil.toLong(response.getAttributeString("ADDRESS"));
            tid = response.getAttributeString("TOKEN");
        }
        
        cp.setConnectionId(id);
        cp.setIpAddress(address);
        cp.setPort(port);
        cp.setTerminalId(tid);
        // The connection inherits the proxy flag from the latest reply, which is the one that
        // carried this connection data.
        cp.setUseProxy(proxyUsed);
        
        return cp;
    }

}
