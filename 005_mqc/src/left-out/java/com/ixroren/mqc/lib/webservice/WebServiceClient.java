package com.ixroren.mqc.lib.webservice;

import com.ixroren.mqc.core.device.DeviceInfo;
import com.ixroren.mqc.core.device.DeviceManager;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.socket.ConnectionParams;
import com.ixroren.mqc.core.socket.HttpClient;
import com.ixroren.mqc.util.Ipv4Address;
import com.ixroren.mqc.util.Version;
import com.ixroren.mqc.util.VersionUtil;
import com.ixroren.mqc.lib.account.ContactInfo;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.Permissions;
import com.ixroren.mqc.lib.account.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.User;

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
    private static int STATUS_FAILED              = 1;
    private static int STATUS_DENIED              = 2;
    private static int STATUS_UNKNOWN             = 3;
    private static int STATUS_INVALID_CUID        = 101;
    private static int STATUS_102                 = 102;
    private static int STATUS_103                 = 103;
    private static int STATUS_104                 = 104;
    private static int STATUS_105                 = 105;
    private static int STATUS_106                 = 106;
    private static int STATUS_107                 = 107;
    private static int STATUS_110                 = 110;
    private static int STATUS_111                 = 111;
    private static int STATUS_112                 = 112;
    private static int STATUS_113                 = 113;
	private static int STATUS_130                 = 130;
	private static int STATUS_131                 = 131;
    
    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.MQCWebService");
    private static final String SECURE_BASE_URL = "https://accounts.example/";
    private static final String WS_BASE_URL = "https://service.example/";
    
    private static final String SECURE_PATH = "WebClients/ClientRequestDispatcher";
    private static final String WS_PATH = "MQCWebService/ClientRequestDispatcher";
    
    private boolean sslUsed;
    private String  userName;
	private String  password;
	private String  cuid;
	private DeviceInfo localInfo;
	private Version  versionInfo;
	
	private boolean serverMode;
	private int     adminId;
	private int     userId;
	private String  baseUrlOverride;
	private int     errorCode;
	
	private HashMap<String, String> hostVersions;
    
    /**
     * Creates new WebServiceClient
     */
    public WebServiceClient() {
        sslUsed = false;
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
        
        DeviceManager dm = new DeviceManager();
        localInfo = dm.getInfo();
        
        setCuid(localInfo.getDeviceId());
    }
    
    private void setBaseUrl(String baseUrl) {
		baseUrlOverride = baseUrl;
	}
	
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
     * Returns true if the SSL was used for web access.
     * @return true if the SSL was used
     */
    private boolean isSslUsed() {
        return sslUsed;
    }
    
    private boolean sendRequest(Request request, Response response) {
        return sendRequest(request, response, false);
    }
    
    private boolean sendRequest(Request request, Response response, boolean https) {
        boolean rc = false;
        
        LOG.finer("SendRequest [Type=" + request.getType() + "]...");
        
        request.setString("VERSION", "V2.0");
        request.setString("CUID", cuid);
        request.setString("UNAME", userName);
        request.setNullableString("UPWD", password);
        request.setInt("USERID", userId);
        request.setInt("ADMINID", adminId);
        
        if (request.getInfo("CINFO") == null) {
            MQCGenericInfo cuidInfo = new MQCGenericInfo();
            cuidInfo.setString("CUID", cuid);
            cuidInfo.setString("PCNAME", localInfo.getModel());
            cuidInfo.setString("OS", localInfo.getFirmware());
            Version version = getVersionInfo();
            if (version.getMajor() < 2) {
            	version.setVersion("2.1.283");
            }
            cuidInfo.setString("CVS", version.getVersion());
            cuidInfo.setString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
            cuidInfo.setString("Desc", "" + localInfo.getModel());
			request.setInfo("CINFO", cuidInfo);
        }
        
        HttpClient httpClient = new HttpClient();
        String baseUrl = getBaseUrl();
        if (baseUrl == null) {
        	baseUrl = (https ? WS_BASE_URL : SECURE_BASE_URL);
        }
        String dispatcherPath = (https ? WS_PATH : SECURE_PATH);
        String url = baseUrl + dispatcherPath + "/" + request.getType();
        MQCData qp = new MQCData();
        request.writeToData(qp);
        MQCData rp = httpClient.post(url, qp);
        
        if (rp != null) {
            sslUsed = httpClient.isProxyUsed();
            response.readFromData(rp);
            if (response.getStatus() == STATUS_OK) {
                rc = true;
            } else {
            	LOG.info("Request Failed (Status=" + response.getStatus() + ")");
            	
            	// Map MQC Status Code to MQC Client Error Code
            	int status = response.getStatus();
            	String statsMsg = response.getString("MSG_LAB");
            	int errorCode = 0;
    			if (status == STATUS_OK) {
    				errorCode = 1;
    			} else if (status == STATUS_FAILED) {
    				errorCode = 2;
    			} else if (status == STATUS_INVALID_CUID) {
    				errorCode = 11;
    			} else if (status == STATUS_DENIED) {
    				errorCode = -1;
    			} else if (status == STATUS_102) {
    				errorCode = 6;
    			} else if (status == STATUS_103) {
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
    			} else if (status == STATUS_105) {
    				errorCode = 14;
    			} else if (status == STATUS_106) {
    				errorCode = 15;
    			} else if (status == STATUS_107) {
    				errorCode = 16;
    			} else if (status == STATUS_110) {
    				errorCode = 17;
    			} else if (status == STATUS_111) {
    				errorCode = 3;
    			} else if (status == STATUS_112) {
    				errorCode = 13;
    			} else if (status == STATUS_113) {
    				errorCode = 22;
    			} else if (status == STATUS_130) {
    				errorCode = 20;
    			}
    			setErrorCode(errorCode);
            }
        } else {
        	int errorCode = 1;
        	setErrorCode(errorCode);
        }
        
        if (rc) {
            LOG.fine("SendRequest [Type=" + request.getType() + "] OK");
        } else {
            LOG.fine("SendRequest [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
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
        if (fetchAccountInfo(licenseInfo, user)) {
        	// If running in server mode, then the user account must be active for the login to succeed
        	rc = !isServerMode() || user.isActive();
        	if (isServerMode()) {
        		setErrorCode(11);
        	}
        } else {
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
        boolean rc = false;
        Request request = new Request();
        Response response = new Response();
        request.setType("AccountGetInfo");
        if (sendRequest(request, response, true)) {
        	MQCGenericInfo ai = response.getInfo("ACCOUNT-INFO");
        	if (ai != null) {
	            rc = true;
	            info.setVersion(ai.getString("TYPE"));
	            info.getRawString(ai.getString("NAME"));
	            info.getValue(ai.getString("DOMAIN"));
	            info.setEnforceDomain(ai.getBoolean("ENFORCE_DOMAIN"));
	            info.setExpiry(ai.getLong("EXPIRY"));
	            info.setUsers(ai.getInt("USER_COUNT"));
	            info.setApps(ai.getInt("APP_COUNT"));
	            info.setExpired(ai.getBoolean("EXPIRED"));
	            // Current user info
	            MQCGenericInfo ui = response.getInfo("USER-INFO");
	            if (ui != null) {
					parseUser(ui, user);
				}
				userId = response.getInt("USERID"); 
        	}
        }
        return rc;
    }
    
    public final List acceptConnections() {
    	List activeConnections = null;
    	Request request = new Request();
        Response response = new Response();
        request.setType("AcceptConnection");
        request.setInt("ADMIN_ID", adminId);
        if (sendRequest(request, response, true)) {
            List cxnList = response.getList("CXN_INFO_LIST");
            if (cxnList != null) {
            	activeConnections = new ArrayList();
            	Iterator iterator = cxnList.iterator();
            	while (iterator.hasNext()) {
            		MQCGenericInfo info = (MQCGenericInfo) iterator.next();
					ConnectionParams params = parseConnection(info, false);
					params.setDoubleSsl(true);
					params.setClient(false);
					activeConnections.add(params);
            	}
			}
        }
    	return activeConnections;
    }
    
    public final ConnectionParams openAdminConnection() {
        ConnectionParams cp = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("OpenAdminConnection");
        MQCGenericInfo cuidInfo = new MQCGenericInfo();
        cuidInfo.setString("CUID", cuid);
        cuidInfo.setString("HOST", localInfo.getModel());
        cuidInfo.setString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
        cuidInfo.setString("OS", localInfo.getFirmware());
        cuidInfo.setInt("TYPE", isServerMode() ? 4 : 3);
        Version version = getVersionInfo();
        if (version.getMajor() < 2) {
        	version.setVersion("2.1.283");
        }
        cuidInfo.setString("VERSION", version.getVersion());
        cuidInfo.setString("DESC", "" + localInfo.getModel());
		request.setInfo("CINFO", cuidInfo);
        if (sendRequest(request, response, true)) {
            MQCGenericInfo ci = response.getInfo("CXN_INFO");
            if (ci != null) {
            	cp = parseConnection(ci, false);
            	cp.setDoubleSsl(false);
            	adminId = cp.getId();
            }
        }
        return cp;
    }
    
    public final ConnectionParams openWebConnection(String targetCuid) {
        ConnectionParams cp = null;
        if (isUuid(targetCuid)) {
        	// Connecting to a MQC host
	        Request request = new Request();
	        Response response = new Response();
	        request.setType("OpenWebConnection");
	        request.setString("TARGET_CUID", targetCuid);
	        request.setInt("ADMIN_ID", adminId);
	        if (sendRequest(request, response, true)) {
	            MQCGenericInfo ci = response.getInfo("CXN_INFO");
	            if (ci != null) {
	            	cp = parseConnection(ci, false);
	            	cp.setDoubleSsl(true);
	            	// Add host version in connection attributes
	            	cp.addAttribute(hostVersions.get(targetCuid));
	            }
	        }
		} else {
			// Target is not a UUID: open a web client connection
			cp = openWebClientConnection(targetCuid);
		}
        return cp;
    }
    
    private MQCGenericInfo buildConnectionParams() {
		MQCGenericInfo cuidInfo = new MQCGenericInfo();
		cuidInfo.setString("CUID", cuid);
		cuidInfo.setString("HOST", localInfo.getModel());
		cuidInfo.setString("NAME", "MQC" + (isServerMode() ? "Server" : "Client"));
		cuidInfo.setString("OS", localInfo.getFirmware());
		cuidInfo.setInt("TYPE", isServerMode() ? 4 : 3);
		Version version = getVersionInfo();
		if (version.getMajor() < 2) {
			version.setVersion("2.1.283");
		}
		cuidInfo.setString("VERSION", version.getVersion());
		cuidInfo.setString("DESC", "" + localInfo.getModel());
		return cuidInfo;
	}
	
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
    
    private ConnectionParams openWebClientConnection(String appName) {
    	ConnectionParams cp = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("OpenWebClientConnection");
        request.setString("TARGET_CUID", appName);
        if (sendRequest(request, response, false)) {
			MQCGenericInfo cxnInfo = response.getInfo("CXN");
			if (cxnInfo != null) {
				cp = parseConnection(cxnInfo, true);
				cp.setDoubleSsl(true);
				// Add host version in connection attributes
				cp.addAttribute(hostVersions.get(appName));
			}
        }
        return cp;
    }
    
    public final List listHosts() {
    	return fetchHosts(false);
    }
    
    /**
     * Fetch list of active host.
     * @return a list of Session objects
     */
    private List fetchHosts(boolean vncOnly) {
        List hosts = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("HostGetList");
        if (sendRequest(request, response, true)) {
            List hostList = response.getList("HOST-LIST");
            if (hostList != null) {
                hosts = new ArrayList();
                for (int i = 0; i < hostList.size(); i++) {
                	MQCGenericInfo host = (MQCGenericInfo) hostList.get(i);
                	String cuid = host.getString("CUID");
                	String name = host.getString("NAME");
                	String version = host.getString("VERSION");
                	String role = host.getString("OS_NAME");
                	String scope = host.getString("OS_TYPE");
                	String protectedMode = host.getString("OS_VERSION");
                	boolean vnc = (VersionUtil.parseMajor(version) < 3);
                	if ((vnc && vncOnly) || (!vnc && !vncOnly)) {
	                	Session host2 = new Session();
	                	host2.setClientType(name);
	                	host2.setSessionId(cuid);
						host2.setClientName(name);
						host2.setClientType(version);
	                	host2.setRole(role);
	                	host2.setScope(scope);
	                	host2.setScope(protectedMode);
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
    
    public final List listRemoteDesktopApps() {
    	List list = null;
    	List hosts = fetchHosts(true);
    	if (hosts != null && hosts.size() > 0) {
			list = new ArrayList();
    		Iterator iterator = hosts.iterator();
			while (iterator.hasNext()) {
				Session host = (Session) iterator.next();
				Tenant app = new Tenant();
				app.setCode("RDP");
				app.setLabel(host.getSessionId());
				app.getContact().setPhone(host.getClientName());
				app.getContact().setEmail("Remote Desktop");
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
        boolean rc = false;
        List apps = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("AppGetList");
        request.setString("APP-USER", appUser);
        if (rc = sendRequest(request, response, true)) {
            List appList = response.getList("APP-LIST");
            if (appList != null) {
                apps = new ArrayList();
                for (int i = 0; i < appList.size(); i++) {
                    MQCGenericInfo application = (MQCGenericInfo) appList.get(i);
                    Tenant app = parseApp(application);
                    apps.add(app);
                    LOG.fine("AppList[" + i + "] => [ToolId=" + app.getCode() + ", Title=" + app.getContact().getEmail() + ", UserCount:" + app.getTags().size() + "]");
                }
            }
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        return apps;
    }
    
    private void mapStatusToError(int status, String statsMsg) {
    	// Map MQC Status Code to MQC Client Error Code
    	int errorCode = 0;
		if (status == STATUS_OK) {
			errorCode = 1;
		} else if (status == STATUS_FAILED) {
			errorCode = 2;
		} else if (status == STATUS_INVALID_CUID) {
			errorCode = 11;
		} else if (status == STATUS_DENIED) {
			errorCode = -1;
		} else if (status == STATUS_102) {
			errorCode = 6;
		} else if (status == STATUS_103) {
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
		} else if (status == STATUS_105) {
			errorCode = 14;
		} else if (status == STATUS_106) {
			errorCode = 15;
		} else if (status == STATUS_107) {
			errorCode = 16;
		} else if (status == STATUS_110) {
			errorCode = 17;
		} else if (status == STATUS_111) {
			errorCode = 3;
		} else if (status == STATUS_112) {
			errorCode = 13;
		} else if (status == STATUS_113) {
			errorCode = 22;
		} else if (status == STATUS_130) {
			errorCode = 20;
		}
    	setErrorCode(errorCode);
    }
    
    public final boolean syncApps(String tag, List apps) {
    	boolean rc = false;
    	List installedApps = listApps(null);
    	if (installedApps != null) {
    		Iterator iterator = installedApps.iterator();
			while (iterator.hasNext()) {
				Tenant installedApp = (Tenant) iterator.next();
				boolean installed = false;
				if (apps != null) {
					Iterator iterator1 = apps.iterator();
					while (iterator1.hasNext()) {
						Tenant app = (Tenant) iterator1.next();
						if (app.getName().equalsIgnoreCase(installedApp.getName())) {
							if (app.getLabel().equals(installedApp.getLabel())) {
								installed = true;
								break;
							}
						}
					}
				}
				// Mark or unmark the app as installed for this user 
				boolean updated = false;
				if (installed) {
					// Install app
					if (!installedApp.hasTag(tag)) {
						installedApp.addTag(tag);
						updated = true;
					}
				} else {
					// Uninstall app
					if (installedApp.hasTag(tag)) {
						installedApp.removeTag(tag);
						updated = true;
					}
				}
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
        boolean rc = false;
        String appId = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("AppCreate");
        MQCGenericInfo application = buildAppMessage(app);
        request.setInfo("APP", application);
        List userList = application.getList("USER-LIST");
        LOG.fine("createApp [UserCount=" + ((userList != null) ? userList.size() : 0) +  "]");
        if (rc = sendRequest(request, response, true)) {
        	appId = response.getString("APP-UID");
        	if (appId == null) {
        		appId = app.getName();
        	}
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        
        return appId;
    }
    
    public final boolean deleteApp(Tenant app) {
        boolean rc = false;
        Request request = new Request();
        Response response = new Response();
        request.setType("AppDelete");
        request.setString("APP-UID", app.getName());
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    private static void applyPermissions(MQCGenericInfo host, Permissions perms) {
    	if (host != null) {
	    	MQCGenericInfo pi = host.getInfo("PERMISSION_INFO");
	    	if (pi != null) {
	        	perms.setDenyModify(pi.getBoolean("DenyModify"));
	        	perms.setDenyManage(pi.getBoolean("DenyManage"));
	    	}
    	}
    }
    
    private Tenant parseApp(MQCGenericInfo application) {
        Tenant app = new Tenant();
        
        app.setName(application.getString("ID"));
        app.setCode(application.getString("TOOL-ID"));
        app.setLabel(application.getString("HOST-ID"));
        app.setOrigin(application.getString("APP-ID"));
        MQCGenericInfo di = application.getInfo("DISPLAY-INFO");
        ContactInfo contactInfo = app.getContact();
        contactInfo.setEmail(di.getString("TITLE"));
        contactInfo.setPhone(di.getString("LABEL"));
        
        List userList = application.getList("USER-LIST");
        if (userList != null) {
            for (int j = 0; j < userList.size(); j++) {
                MQCGenericInfo userName = (MQCGenericInfo) userList.get(j);
                app.addTag(userName.getString("USERNAME"));
            }
        }
        
        List paramList = application.getList("PARAM-LIST");
        if (paramList != null) {
            for (int j = 0; j < paramList.size(); j++) {
                MQCGenericInfo paramInfo = (MQCGenericInfo) paramList.get(j);
                app.putAttribute(paramInfo.getString("KEY"), paramInfo.getString("VALUE"));
            }
        }
        
        applyPermissions(application, app.getPermissions());
        
        return app;
    }
    
    private static MQCGenericInfo buildAppMessage(Tenant app) {
		// Application
		MQCGenericInfo application = new MQCGenericInfo();
		application.setString("ID", app.getName());
		application.setString("TOOL-ID", app.getCode());
		application.setString("HOST-ID", app.getLabel());
		application.setString("APP-ID", app.getOrigin());
		ContactInfo contact = app.getContact();
		MQCGenericInfo displayInfo = new MQCGenericInfo();
		displayInfo.setString("TITLE", contact.getEmail());
		displayInfo.setString("LABEL", contact.getPhone());
		displayInfo.setString("DESCRIPTION", contact.getAddress());
		displayInfo.setString("VERSION", contact.getWebsite());
		application.setInfo("DISPLAY-INFO", displayInfo);
		
		// User List
		List tags = app.getTags();
		List userList = new ArrayList();
		for (int i = 0; i < tags.size(); i++) {
			String username = (String) tags.get(i);
			MQCGenericInfo user = new MQCGenericInfo();
			user.setString("USERNAME", username);
			userList.add(user);
		}
		application.setList("USER-LIST", userList);
		
		// Parameter List
		List paramList = new ArrayList();
		Set keys = app.getAttributeKeys();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = app.getAttribute(key);
			MQCGenericInfo param = new MQCGenericInfo();
			param.setString("KEY", key);
			param.setString("VALUE", value);
			paramList.add(param);
		}
		application.setList("PARAM-LIST", paramList);
		
		return application;
	}
    
    public final boolean createUser(User user, char[] password, String newUsername) {
        boolean rc = false;
        Request request = new Request();
        Response response = new Response();
        request.setType("UserCreate");
        MQCGenericInfo info = buildUserMessage(user);
        request.setInfo("USER", info);
        if (newUsername != null) {
			request.setString("NEW_USERNAME", newUsername);
		}
        if (password != null) {
        	request.setString("USER_PWD", new String(password));
        }
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    public final User createRemoteAccessUser() {
        boolean rc = false;
        User user = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("UserRACreate");
        if (rc = sendRequest(request, response, true)) {
            MQCGenericInfo info = response.getInfo("USER");
            if (info != null) {
	            user = new User();
	            parseUser(info, user);
            }
        }
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        return user;
    }
    
    private static MQCGenericInfo buildUserMessage(User user) {
		MQCGenericInfo info = new MQCGenericInfo();
		info.setString("USERNAME", user.getUsername());
		info.setString("NAME", user.getName2());
		info.setString("EMAIL", user.getEmail());
		info.setInt("TYPE", user.isActive() ? 1 : 0);
		return info;
	}
    
    private void parseUser(MQCGenericInfo info, User user) {
    	String username = info.getString("USERNAME");
		String name = info.getString("NAME");
		String email = info.getString("EMAIL");
		int kind = info.getInt("TYPE");
		String id = info.getString("ID");
		String password = info.getString("PASSWORD");
		user.setName(id);
		user.setUsername(username);
		user.setName2(name);
		user.setEmail(email);
		user.setKind(kind);
		user.setRole(password);
		applyPermissions(info, user.getPermissions());
    }
    
    public final boolean deleteUser(String username) {
        boolean rc = false;
        Request request = new Request();
        Response response = new Response();
        request.setType("UserDelete");
        request.setString("USERNAME", username);
        rc = sendRequest(request, response, true);
        if (!rc) {
        	LOG.info("Request [Type=" + request.getType() + "] Failed (Error=" + errorCode + ")");
        }
        return rc;
    }
    
    public final List listUsers() {
        List activeUsers = null;
        Request request = new Request();
        Response response = new Response();
        request.setType("UserGetList");
        if (sendRequest(request, response, true)) {
            List activeUserList = response.getList("USER-LIST");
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
    
    private ConnectionParams parseConnection(MQCGenericInfo response, boolean appConnectionResponse) {
        ConnectionParams cp = new ConnectionParams();
        
        int id;
        int port;
        long address;
        String tid;
        
        if (appConnectionResponse) {
            id = response.getInt("CXNID");
            port = response.getInt("PORT");
            address = response.getLong("ADDRESS");
            tid = response.getString("TOKEN");
        } else {
            id = response.getInt("ID");
            port = response.getInt("PORT");
            address = Ipv4Address.ipToLong(response.getString("ADDRESS"));
            tid = response.getString("TOKEN");
        }
        
        cp.setId(id);
        cp.setAddress(address);
        cp.setPort(port);
        cp.setTid(tid);
        cp.setUseProxy(sslUsed);
        
        return cp;
    }

}
