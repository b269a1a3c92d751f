/*
 * Runs one signed-in user session: it signs in to the web service by hashed password or by token,
 * wires a set of sub-managers to the session, and tracks a status of signed out, offline,
 * connecting or online. A successful connect calls initialize(), which refreshes the managers,
 * sets the per-user root path, loads persisted settings, marks the session Offline and starts an
 * admin timer. That timer polls a push connection every 5 seconds and moves the status to
 * Connecting and then Online. Admin notifications echo heartbeats, accept pending peer connections
 * in server mode, or trigger refreshes. Every status or connection change goes through
 * fire_onSessionEvent to the managers and then the listener. Peer connections are kept in a CUID
 * map and a list, and disconnect() tears all of this down.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.lib.MQCLibFactory;
import com.ixroren.mqc.lib.impl.MQCSessionPersistentData;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.lib.net.MQCWebService;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.model.account.MQCAccountModel;
import com.ixroren.mqc.model.cloud.MQCCloudModel;
import com.ixroren.mqc.model.ws.MQCWebServiceModelManager;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.util.VersionInfo;
import com.ixroren.mqc.util.VersionUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class MQCSession implements MQCPublicApi {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.Session");

    /**
     * The constructor adds both models to this manager and sets its authentication target.
     * connect() then hands the manager the same hash or token that the web service accepted.
     */
    private MQCWebServiceModelManager m_pModelManager = new MQCWebServiceModelManager();
    private MQCAccountModel m_pAccountModel = new MQCAccountModel();
    private MQCCloudModel m_pCloudModel = new MQCCloudModel();

    private MQCDevice m_pDevice = new MQCDevice();
    /**
     * Each sub-manager gets setSession(this) in the constructor, and fire_onSessionEvent forwards
     * every event to it in a fixed order.
     */
    private MQCAccount m_pAccount = new MQCAccount();
    private MQCDashboard m_pDashboard = new MQCDashboard();
    private MQCAppManager m_pAppManager = new MQCAppManager();
    private MQCHostManager m_pHostManager = new MQCHostManager();
    private MQCUserManager m_pUserManager = new MQCUserManager();
    /**
     * Stays null only until loadVersionInfo() runs in the constructor. That method always assigns
     * it, using placeholder values when no library version is found.
     */
    private VersionInfo m_pVersionInfo = null;
    /**
     * Both branches of connect() send this version to the web service as the client version and as
     * the version.
     */
    private VersionInfo m_pClientVersionInfo = new VersionInfo();

    private MQCWebService m_pWebService = null;
    /**
     * Defaults to false, so the _loadAutoConnect() call in the constructor never connects. At most
     * it prefills a saved username.
     */
    private boolean m_bAutoConnect = false;
    private MQCSessionInfo m_pInfo = new MQCSessionInfo();
    private MQCSessionPersistentData m_pPersistentData = new MQCSessionPersistentData();
    /**
     * Only one listener is kept. It is told about events after all sub-managers, and a later set
     * replaces the earlier listener.
     */
    private MQCSessionListener m_pSessionListener = null;

    private MQCToolManager m_pToolManager = null;
    private MQCServiceManager m_pServiceManager = null;

    private MQCSessionConfiguration m_pConfiguration = new MQCSessionConfiguration();

    /**
     * Stays null until initialize() runs. It is the device data directory followed by the MD5
     * digest of the username, ending with a slash.
     */
    private String m_strRootPath = null;

    // 0=SignedOut, 1=Offline, 2=Connecting, 3=Online
    private int m_iStatus = MQCSessionListener.STATUS_SIGNED_OUT;

    /**
     * refresh() refreshes the loader only when auto load is on and the session is not in server
     * mode. checkAdminConnection() also refreshes it on every check when the loader reports that a
     * refresh is required.
     */
    private MQCSessionConnectionLoader m_pConnectionLoader = new MQCSessionConnectionLoader();

    private boolean m_bAutoLoad = false;
    private boolean m_bAutoRefresh = true;
    private boolean m_bUsePersistence = true;

    /**
     * Holds the code of the last failure. The shown code sets it on failures and never clears it
     * on success, so read it only after a call reports failure.
     */
    public final MQCError error = new MQCError();

    /**
     * Stores the saved username and password hash, or the username with "-" in place of the hash.
     * The content is encrypted with the device UUID, and it is read only when the token file is
     * absent.
     */
    private static final String FILE_USER_INFO = "unfo";
    /**
     * Stores the saved token key and secret as "key secret", encrypted with the device UUID. When
     * this file exists it takes precedence over the user file.
     */
    private static final String FILE_TOKEN_INFO = "tnfo";

    public MQCSession() {
        // make sure the factory instance is created
        MQCLibFactory.getDefault();
        // The web service is initialized with the device before anything else, because connect()
        // and the log parameters read its CUID and server mode.
        m_pWebService = new MQCWebService();
        m_pWebService.initialize(getDevice());
        m_pServiceManager = new MQCServiceManager();
        m_pToolManager = new MQCToolManager();
        m_pConnectionLoader.setSession(this);
        loadVersionInfo();
        getAccount().setSession(this);
        getDashboard().setSession(this);
        getAppManager().setSession(this);
        getHostManager().setSession(this);
        getUserManager().setSession(this);
        getToolManager().setSession(this);
        getPersistentData().setSession(this);
        getServiceManager().setSession(this);
        getToolManager().setSession(this);
        // m_bAutoConnect is still false here, so this can only copy a saved username into the
        // account's user info. A real automatic connection starts only after setAutoConnect(true).
        _loadAutoConnect();
        // Boolean.valueOf is true only for "true" in any case. Any other property value, for
        // example "yes", selects the "test" target.
        boolean bTargetProd = Boolean.valueOf(MQCSystemUtil.getSystemProperty("MQCWS_TARGET_PROD", "true"));
        log.fine("Setup Param [MQCWS_TARGET_PROD=" + bTargetProd + "]");
        String strTarget = bTargetProd ? "prod" : "test";
        m_pModelManager.getAuthenticationManager().setTarget(strTarget);
        m_pModelManager.addModel(m_pAccountModel);
        m_pModelManager.addModel(m_pCloudModel);
        // This replaces the JVM-wide default uncaught exception handler, so each new session
        // installs its own.
        setupUnrecoverableErrorHandler();
    }

    private MQCWebServiceModelManager getModelManager() {
        return m_pModelManager;
    }

    public MQCAccountModel getAccountModel() {
        return m_pAccountModel;
    }

    public MQCCloudModel getCloudModel() {
        return m_pCloudModel;
    }

    /*
     * Setup the option that allows the connection loader to be refreshed automatically when the
     * session is refreshed.
     */
    public void setAutoLoad(boolean bAutoLoad) {
        m_bAutoLoad = bAutoLoad;
    }

    /*
     * Get the previously configured auto load option.
     * 
     * @see MQCSession.setAutoLoad()
     */
    public boolean getAutoLoad() {
        return m_bAutoLoad;
    }

    /*
     * Setup the option that allows automatic refresh of servers, accounts, cloud and related
     * information. This option is enabled by default.
     */
    public void setAutoRefresh(boolean bAuto) {
        m_bAutoRefresh = bAuto;
    }

    /*
     * Get the previously configured auto refresh option. This option is enabled by default.
     * 
     * @see setAutoRefresh()
     */
    public boolean getAutoRefresh() {
        return m_bAutoRefresh;
    }

    /*
     * Allow persistence information to be stored and retrieved.
     */
    public void setUsePersistence(boolean bUse) {
        m_bUsePersistence = bUse;
    }

    public boolean getUsePersistence() {
        return m_bUsePersistence;
    }

    /**
     * A failure, such as a SecurityException from a security manager, is logged and the session
     * continues without the handler.
     */
    private void setupUnrecoverableErrorHandler() {
        try {
            Thread.setDefaultUncaughtExceptionHandler(new _UncaughtExceptionHandler());
        } catch (Throwable t) {
            log.warning("setupUnrecoverableErrorHandler Failed: " + t.getMessage());
        }
    }

    /**
     * Routes exceptions that no thread catches into handleUnrecoverableError.
     */
    class _UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            handleUnrecoverableError(t, e);
        }
    }

    /**
     * Only an OutOfMemoryError ends the process, with exit code -1, after logging memory figures.
     * Any other throwable is only logged. The admin timer task and the connection accept runner
     * also call this from their catch blocks.
     */
    private void handleUnrecoverableError(Thread thread, Throwable throwable) {
        log.warning("Unrecoverable Error detected [Thread:" + thread.getName() + "]: " + throwable.getMessage());
        if (throwable instanceof OutOfMemoryError) {
            log.warning("OutOfMemory [Total:" + Runtime.getRuntime().totalMemory()
                    + ", Free:" + Runtime.getRuntime().freeMemory()
                    + ", Max:" + Runtime.getRuntime().maxMemory() + "]: Exiting");
            System.exit(-1);
        }
    }

    /**
     * Used only for log text. A code outside the four known constants gives "Unknown".
     */
    private String getStatusName(int iStatus) {
        if (iStatus == MQCSessionListener.STATUS_SIGNED_OUT) {
            return "SignedOut";
        }
        if (iStatus == MQCSessionListener.STATUS_OFFLINE) {
            return "Offline";
        }
        if (iStatus == MQCSessionListener.STATUS_ONLINE) {
            return "Online";
        }
        if (iStatus == MQCSessionListener.STATUS_CONNECTING) {
            return "Connecting";
        }
        return "Unknown";
    }

    /**
     * Every call fires EVENT_STATUS, even when the status does not change. It runs on the caller's
     * thread, which may be the admin timer thread or a connection callback.
     */
    private void setStatus(int iStatus) {
        log.fine("Status [" + getStatusName(iStatus) + "]");
        m_iStatus = iStatus;
        fire_onSessionEvent(MQCSessionListener.EVENT_STATUS);
    }

    public int getStatus() {
        return m_iStatus;
    }

    /**
     * Relies on the status order listed beside m_iStatus: Offline, Connecting and Online are all
     * at or above STATUS_OFFLINE, so any signed-in state counts as connected.
     */
    public boolean isConnected() {
        return getStatus() >= MQCSessionListener.STATUS_OFFLINE;
    }

    public boolean isOnline() {
        return getStatus() == MQCSessionListener.STATUS_ONLINE;
    }

    public boolean isOffline() {
        return getStatus() == MQCSessionListener.STATUS_OFFLINE;
    }

    /**
     * Server mode changes what connect() saves, makes refresh() skip hosts and the dashboard,
     * stops _checkConnection from opening clients, and allows pending connections to be accepted.
     */
    public boolean getServerMode() {
        return getWebService().getServerMode();
    }

    public void setServerMode(boolean bServer) {
        getWebService().setServerMode(bServer);
    }

    public MQCSessionConfiguration getConfiguration() {
        return m_pConfiguration;
    }

    public MQCToolManager getToolManager() {
        return m_pToolManager;
    }

    public MQCServiceManager getServiceManager() {
        return m_pServiceManager;
    }

    public void setSessionListener(MQCSessionListener pListener) {
        m_pSessionListener = pListener;
    }

    public MQCSessionListener getSessionListener() {
        return m_pSessionListener;
    }

    public MQCSessionPersistentData getPersistentData() {
        return m_pPersistentData;
    }

    /**
     * Gives the same MD5 digest that connect(String, byte[]) sends as the password hash.
     */
    public String getPasswordHash(byte[] pPassword) {
        return DigestUtil.digest(pPassword, "MD5");
    }

    public MQCSessionInfo getInfo() {
        return m_pInfo;
    }

    public MQCWebService getWebService() {
        return m_pWebService;
    }

    /**
     * Runs _loadAutoConnect() right away. Enabling it while signed out can start a connection from
     * the saved files, and any call while signed out cancels a pending retry timer.
     */
    public void setAutoConnect(boolean bAutoConnect) {
        m_bAutoConnect = bAutoConnect;
        _loadAutoConnect();
    }

    public boolean getAutoConnect() {
        return m_bAutoConnect;
    }

    /**
     * connect() overwrites this with the device UUID before it signs in.
     */
    public void setCUID(String strCUID) {
        getWebService().setCUID(strCUID);
    }

    public String getCUID() {
        return getWebService().getCUID();
    }

    public VersionInfo getVersionInfo() {
        return m_pVersionInfo;
    }

    public VersionInfo getClientVersionInfo() {
        return m_pClientVersionInfo;
    }

    public MQCDevice getDevice() {
        return m_pDevice;
    }

    public MQCAccount getAccount() {
        return m_pAccount;
    }

    public MQCDashboard getDashboard() {
        return m_pDashboard;
    }

    public MQCAppManager getAppManager() {
        return m_pAppManager;
    }

    public MQCHostManager getHostManager() {
        return m_pHostManager;
    }

    public MQCUserManager getUserManager() {
        return m_pUserManager;
    }

    public boolean checkCurrentToken(String strKey, String strSecret) {
        return getWebService().checkCurrentToken(strKey, strSecret);
    }

    public boolean checkCurrentUser(String strUsername, String strPassword) {
        return getWebService().checkCurrentUser(strUsername, strPassword);
    }

    /**
     * The characters are turned into bytes with the platform default charset before hashing.
     */
    public boolean connect(String strUsername, char[] pPassword) {
        return connect(strUsername, new String(pPassword).getBytes());
    }

    /**
     * Signs in with the MD5 hash of the raw bytes. On success the raw password is encrypted with
     * the CUID and replaces any earlier contents of the account's extended data.
     */
    public boolean connect(String strUsername, byte[] pPassword) {
        boolean bSuccess = connect(strUsername, DigestUtil.digest(pPassword, "MD5"));
        if (bSuccess) {
            // keep the encrypted password on success so it can be retrieved later when needed
            byte[] pBytes = MQCEncryptionUtil.encryptData(pPassword, getCUID());
            getAccount().getDataEx().reset();
            getAccount().getDataEx().appendData(pBytes, 0, pBytes.length);
        }
        return bSuccess;
    }

    /**
     * Calls the web service directly. It does not call initialize(), change status, save
     * auto-connect data or return a result. A null password sends a null hash, and the stored
     * encrypted password is then left unchanged.
     */
    void reconnect(String strUsername, char[] pPassword) {
        boolean bSuccess = getWebService().connect(strUsername,
                pPassword != null ? DigestUtil.digest(new String(pPassword).getBytes(), "MD5") : null);
        if (bSuccess && pPassword != null) {
            // keep the encrypted password on success so it can be retrieved later when needed
            byte[] pBytes = MQCEncryptionUtil.encryptData(new String(pPassword).getBytes(), getCUID());
            getAccount().getDataEx().reset();
            getAccount().getDataEx().appendData(pBytes, 0, pBytes.length);
        }
    }

    /**
     * Treats strPassword as a password hash, not as a token secret.
     */
    public boolean connect(String strUsername, String strPassword) {
        return connect(strUsername, strPassword, false);
    }

    /**
     * boolean connect(String strUsername,String strPassword,boolean bToken)
     * 
     * Start the session and log the user:
     * 
     * When bToken is false the strPassword should be the hashed password representation.
     * 
     * When bToken is true the strPassword should be the token secret
     */
    public boolean connect(String strUsername, String strPassword, boolean bToken) {
        // Both branches set the client version, version and CUID, the CUID being the device UUID,
        // before the web service call, so the server sees this device.
        boolean bSuccess = false;
        if (bToken) {
            log.log(Level.FINE, "Connect " + _getLogParams(null) + "...");
            getWebService().setClientVersion(getClientVersionInfo().getVersion());
            getWebService().setVersion(getClientVersionInfo().getVersion());
            getWebService().setCUID(getDevice().getDeviceInfo().getUUID());
            bSuccess = getWebService().connectByToken(strUsername, strPassword);
            if (bSuccess) {
                // In server mode the token pair is always written. _saveAutoConnect stores "-"
                // instead of the secret when auto connect is off.
                if (getServerMode()) {
                    _saveAutoConnect(strUsername, strPassword, true);
                }
                getModelManager().setAccessToken(MQCWebServiceConfiguration.TYPE_DEFAULT, strUsername, strPassword);
                // The account name reported by the server replaces the token key, so the root path
                // and session info are keyed by the real username.
                String strRealUsername = getWebService().getUsername();
                if (strRealUsername != null) {
                    strUsername = strRealUsername;
                }
                initialize(strUsername);
            } else {
                error.setError(getWebService().error.getError());
            }
        } else {
            // Only the password branch normalizes the username. For example, " Alice@X " becomes
            // "alice@x", while token keys are used exactly as given.
            strUsername = strUsername.trim();
            strUsername = strUsername.toLowerCase();
            log.log(Level.FINE, "Connect " + _getLogParams(null) + "...");
            getWebService().setClientVersion(getClientVersionInfo().getVersion());
            getWebService().setVersion(getClientVersionInfo().getVersion());
            getWebService().setCUID(getDevice().getDeviceInfo().getUUID());
            bSuccess = getWebService().connect(strUsername, strPassword);
            if (bSuccess) {
                // In server mode the token and secret issued by the web service go to the token
                // file. A client with auto connect on saves its email with "-" in the password
                // slot of the user file.
                if (getServerMode()) {
                    _saveAutoConnect(getWebService().getToken(), getWebService().getSecret(), true);
                } else if (getAutoConnect()) {
                    _saveAutoConnect(getWebService().getEmail(), "-", false);
                }
                // strPassword is expected to be the password hash
                getModelManager().connectByUsername(strUsername, strPassword);
                String strRealUsername = getWebService().getUsername();
                if (strRealUsername != null) {
                    strUsername = strRealUsername;
                }
                initialize(strUsername);
            } else {
                error.setError(getWebService().error.getError());
            }
        }
        log.log(bSuccess ? Level.FINE : Level.WARNING, "Connect [User=" + strUsername
                + ", CUID=" + getCUID()
                + ", Path=" + getRootPath() + "]"
                + (bSuccess ? " OK" : " Failed (Error=" + error.getError() + ")"));
        return bSuccess;
    }

    /**
     * The host manager is reset before refreshing. The root path and info are set before load()
     * and before the status moves to Offline, so listeners reacting to that event see them.
     * _startAdmin can then raise the status to Connecting or Online, and service and tool
     * connections start last.
     */
    private void initialize(String strIdentifier) {
        boolean bRefresh = getAutoRefresh();
        getHostManager().onReset();
        if (bRefresh) {
            refresh();
        } else {
            getAccount().refresh();
            getUserManager().refresh();
        }
        updateRootPath(strIdentifier);
        getInfo().setUsername(strIdentifier);
        getInfo().setCUID(getCUID());
        getInfo().setCompressionAllowed(false);
        load();
        setStatus(MQCSessionListener.STATUS_OFFLINE);
        // In server mode the default SSL manager's server socket factory is requested before peer
        // connections can be accepted.
        if (getServerMode()) {
            MQCSSLManager.getDefault().getServerSSLSocketFactory();
        }
        _startAdmin();
        getServiceManager().connect();
        getToolManager().connect();
    }

    /**
     * For example, data directory "/data" and username "alice" give "/data/" plus the 32-character
     * hex MD5 of "alice" plus "/".
     */
    private void updateRootPath(String strUsername) {
        m_strRootPath = getDevice().getDataDir() + "/" + DigestUtil.digest(strUsername, "MD5") + "/";
    }

    public String getRootPath() {
        return m_strRootPath;
    }

    /**
     * Does nothing and returns false when not connected. Otherwise it returns the web service
     * result and logs how long the teardown took.
     */
    public boolean disconnect() {
        long lTime = System.currentTimeMillis();
        boolean bSuccess = false;
        if (isConnected()) {

            // The status is set directly, without an event, so isConnected() is already false
            // during teardown. The admin timer check then bails out and the admin onClose leaves
            // the status alone. The event fires once at the end.
            m_iStatus = MQCSessionListener.STATUS_SIGNED_OUT;
            log.fine("Disconnect " + _getLogParams(null) + "...");
            String strUsername = getInfo().getUsername();
            _cleanupAutoConnect();
            _cleanupAdmin();
            _closeConnections();
            bSuccess = getWebService().disconnect();
            getInfo().clear();
            setStatus(MQCSessionListener.STATUS_SIGNED_OUT);
            long lElapsed = System.currentTimeMillis() - lTime;
            log.log(bSuccess ? Level.FINE : Level.WARNING, "Disconnect [User=" + strUsername
                    + ", CUID=" + getCUID()
                    + ", Elapsed=" + lElapsed + "ms]"
                    + (bSuccess ? " OK" : " Failed (Error=" + error.getError() + ")"));
        }
        return bSuccess;
    }

    public MQCConnection getConnection(String strCUID) {
        return getConnection(strCUID, false);
    }

    /**
     * Only looks up an existing connection and never opens one. With bIncludeOffline false, a
     * connection that exists but is not open is returned as null.
     */
    public MQCConnection getConnection(String strCUID, boolean bIncludeOffline) {
        MQCConnection pConnection = _getConnection(strCUID);
        if (!bIncludeOffline && pConnection != null && !pConnection.isOpen()) {
            pConnection = null;
        }
        return pConnection;
    }

    public List<MQCConnection> getConnectionList() {
        return _getConnectionList();
    }

    /**
     * Unlike getConnection, this opens or reopens the client connection when needed.
     */
    public MQCConnection checkConnection(String strCUID) {
        return _checkConnection(strCUID);
    }

    public int getActiveConnectionCount() {
        return _getActiveConnectionCount();
    }

    /**
     * The app's tool id is used as the protocol for the tool lookup.
     */
    public MQCToolInfo findToolInfo(MQCAppInfo pAppInfo) {
        String strProtocol = pAppInfo.getToolId();
        return getToolManager().findToolSupportingProtocol(strProtocol);
    }

    /**
     * Accepts a host connection that exists but is not open, and never opens it. Returns null when
     * no tool supports the protocol or no connection exists for the host.
     */
    public MQCTool getTool(MQCAppInfo pAppInfo) {
        MQCTool pTool = null;
        String strHostId = pAppInfo.getHostId();
        MQCToolInfo pToolInfo = findToolInfo(pAppInfo);
        if (pToolInfo != null) {
            MQCConnection pConnection = getConnection(strHostId, true);
            if (pConnection != null) {
                pTool = pConnection.getTool(pToolInfo.getName());
            }
        }
        return pTool;
    }

    /**
     * Same as getTool, except that the connection must be open.
     */
    public MQCTool findTool(MQCAppInfo pAppInfo) {
        MQCTool pTool = null;

        String strHostId = pAppInfo.getHostId();

        MQCToolInfo pToolInfo = findToolInfo(pAppInfo);
        if (pToolInfo != null) {
            MQCConnection pConnection = getConnection(strHostId);
            if (pConnection != null) {
                pTool = pConnection.getTool(pToolInfo.getName());
            }
        }
        return pTool;
    }

    /**
     * Resolves the tool name from the protocol, or uses the protocol itself when no tool matches.
     * It then opens or reuses the host connection through checkConnection and launches the tool
     * there. Returns null on any failure, with the reason in error.
     */
    public MQCToolInstance launchShortcut(MQCAppInfo pAppInfo) {
        MQCToolInstance pInstance = null;
        String strCUID = pAppInfo.getHostId();
        String strProtocol = pAppInfo.getToolId();
        String strToolName = strProtocol;
        MQCToolInfo pToolInfo = getToolManager().findToolSupportingProtocol(strToolName);
        if (pToolInfo != null) {
            strToolName = pToolInfo.getName();
        }
        String strLog = "Launch " + _getLogParams(new String[]{"Protocol=" + strProtocol, "ToolName=" + strToolName}) + " ";
        // When the account is expired, no connection is attempted and error is set to 7.
        boolean bValid = !getAccount().getInfo().getExpired();
        if (bValid) {
            MQCConnection pConnection = null;
            if (strCUID != null) {//remote
                pConnection = checkConnection(strCUID);
                if (pConnection != null) {
                    MQCTool pTool = pConnection.getTool(strToolName);
                    if (pTool != null) {
                        pInstance = pTool.launch(pAppInfo);
                        if (pInstance == null) {
                            error.setError(pTool.error.getError());
                        }
                    } else {
                        log.log(Level.INFO, strLog + "Failed: Unknown Tool");
                        error.setError(MQCError.MQCErrorInvalidTool);
                    }
                } else {
                    // error is not set here. If _checkConnection tried to open a connection it
                    // already stored that connection's error. If it returned null because the
                    // session is not connected or is in server mode, error keeps its previous
                    // value.
                    log.log(Level.INFO, strLog + "Failed: Connection Failed");
                }
            } else {
                log.log(Level.INFO, strLog + "Failed: No CUID");
                error.setError(MQCError.MQCErrorInvalidInfo);
            }
        } else {
            error.setError(7);
        }
        if (pInstance != null) {
            log.log(Level.FINE, strLog + "OK");
        } else {
            log.log(Level.INFO, strLog + "Failed (Error:" + error.getError() + ")");
        }
        return pInstance;
    }

    /**
     * The listener field is read once into a local, so a concurrent setSessionListener(null)
     * cannot clear it between the null check and the call.
     */
    void fire_onSessionEvent(int iType) {
        getAccount().onSessionEvent(iType);
        getUserManager().onSessionEvent(iType);
        getHostManager().onSessionEvent(iType);
        getAppManager().onSessionEvent(iType);
        getDashboard().onSessionEvent(iType);
        getToolManager().onSessionEvent(iType);
        getServiceManager().onSessionEvent(iType);
        MQCSessionListener pListener = m_pSessionListener;
        if (pListener != null) {
            pListener.onSessionEvent(this, iType);
        }
    }

    /**
     * Uses the version of the "MQCLibraryCommon" library when it can be found, and otherwise a
     * placeholder title and version. It then logs the OS, JVM, loaded libraries and device
     * details.
     */
    private void loadVersionInfo() {
        VersionInfo pInfo = null;
        pInfo = VersionUtil.getVersionInfo(MQCSession.this.getClass(), "MQCLibraryCommon");
        if (pInfo == null) {
            pInfo = new VersionInfo();
            pInfo.setTitle("UKN");
            pInfo.setVersion("3.0.0");
        }
        log.fine("MQCSession V" + pInfo.getVersion() + " OK");
        log.fine("OS Name=" + MQCSystemUtil.getOSFullName()
                + " Version=" + MQCSystemUtil.getOSVersion());
        log.fine("JVM Version=" + System.getProperty("java.version"));
        m_pVersionInfo = pInfo;
        List<VersionInfo> pVersionList = VersionUtil.getVersionInfoList(MQCSession.this.getClass());
        if (pVersionList != null) {
            for (VersionInfo pVersionInfo : pVersionList) {
                log.fine("Library [Name=" + pVersionInfo.getName()
                        + ", Version=" + pVersionInfo.getVersion() + "] Loaded");
            }
        }
        MQCDeviceInfo pDeviceInfo = getDevice().getDeviceInfo();
        File pDeviceRootDir = getDevice().getRootDir();
        File pDeviceDataDir = getDevice().getDataDir();
        if (pDeviceInfo != null) {
            log.fine("Device [UUID=" + pDeviceInfo.getUUID()
                    + ", Type=" + pDeviceInfo.getName()
                    + ", Name=" + pDeviceInfo.getName()
                    + ", System=" + pDeviceInfo.getSystemName()
                    + ", Version=" + pDeviceInfo.getSystemVersion() + "]");
        }
        if (pDeviceRootDir != null) {
            log.fine("Device [Root=" + pDeviceRootDir.getAbsolutePath()
                    + ", Data=" + pDeviceDataDir.getAbsolutePath() + "");
        }
    }

    /**
     * Replaced on every _loadAutoConnect call, and cancelled by _cleanupAutoConnect on reload and
     * on disconnect.
     */
    private MQCTimer m_pAutoConnectTimer = null;

    /**
     * The token file takes precedence, and the user file is read only when no token file exists.
     * The token data is decrypted with the value saved in the "uuid" file, while the user data is
     * decrypted with the current device UUID. A connect attempt is made only when auto connect is
     * enabled.
     */
    private void _loadAutoConnect() {

        if (isConnected()) {
            log.info("AutoConnect Failed: Already connected");
            return;
        }

        _cleanupAutoConnect();

        m_pAutoConnectTimer = new MQCTimer("AutoConnect");

        String strUUID = getDevice().loadTextFile("uuid");
        log.info("UUID: " + strUUID + " CUID:" + getDevice().getDeviceInfo().getUUID());
        String strTokenInfo = getDevice().loadTextFile(FILE_TOKEN_INFO);

        if (strTokenInfo != null) {
            strTokenInfo = MQCEncryptionUtil.decryptString(strTokenInfo, strUUID);
            if (strTokenInfo != null) {
                String strKey = null;
                String strSecret = null;
                // Splits at the first space: "k1 s1" gives key "k1" and secret "s1". With no
                // space, or a space at index 0, both stay null and nothing happens.
                int iIndex = strTokenInfo.indexOf(' ');
                if (iIndex > 0) {
                    strKey = strTokenInfo.substring(0, iIndex);
                    strSecret = strTokenInfo.substring(iIndex + 1);
                }

                if (strKey != null && strSecret != null && getAutoConnect()) {
                    boolean bSuccess = connect(strKey, strSecret, true);
                    if (bSuccess) {
                        log.info("AutoConnect OK");
                    } else {
                        log.info("AutoConnect Failed");
                        // Retries every other failure once after 30 000 ms. The retry runs
                        // _loadAutoConnect again, which cancels this timer, creates a new one and
                        // may schedule the next retry. The chain stops on an authentication
                        // failure or once the session is connected.
                        if (error.getError() != MQCError.MQCErrorAuthenticationFailed) {
                            // retry in 30 seconds
                            Runnable pTask = new Runnable() {
                                @Override
                                public void run() {
                                    _loadAutoConnect();
                                }
                            };
                            m_pAutoConnectTimer.schedule(pTask, 30 * 1000);
                        }
                    }
                }
            } else {
                log.warning("AutoConnect Failed: Invalid Data ");
            }
        }
        else {
            String strUserInfo = getDevice().loadTextFile(FILE_USER_INFO);
            if (strUserInfo != null) {
                strUserInfo = MQCEncryptionUtil.decryptString(strUserInfo, getDevice().getDeviceInfo().getUUID());
                if (strUserInfo != null) {
                    String strUsername = null;
                    String strPassword = null;
                    // A saved value without a space becomes a username with no password. Even with
                    // auto connect on, no connect is attempted in that case.
                    int iIndex = strUserInfo.indexOf(' ');
                    if (iIndex > 0) {
                        strUsername = strUserInfo.substring(0, iIndex);
                        strPassword = strUserInfo.substring(iIndex + 1);
                    } else {
                        strUsername = strUserInfo;
                    }
                    if (getAutoConnect()) {
                        if (strPassword != null) // proceed with automatic connection
                        {
                            boolean bSuccess = connect(strUsername, strPassword);
                            if (bSuccess) {
                                log.info("AutoConnect OK");
                            } else {
                                log.info("AutoConnect Failed");
                                if (error.getError() != MQCError.MQCErrorAuthenticationFailed) {
                                    // retry in 30 seconds
                                    Runnable pTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            _loadAutoConnect();
                                        }
                                    };
                                    m_pAutoConnectTimer.schedule(pTask, 30 * 1000);
                                }
                            }
                        }
                    } else {
                        // With auto connect off, the saved username is only copied into the
                        // account's user info, for example to prefill a sign-in form.
                        getAccount().getUserInfo().setUsername(strUsername);
                    }
                }
            }
        }
    }

    /**
     * The field is cleared before cancel, so code that reads it afterwards does not reuse the
     * cancelled timer.
     */
    private void _cleanupAutoConnect() {
        MQCTimer pTimer = m_pAutoConnectTimer;
        m_pAutoConnectTimer = null;
        if (pTimer != null) {
            pTimer.cancel();
        }
    }

    /**
     * When auto connect is off, the password is replaced by "-". For example, token "k1" with
     * secret "s1" saves "k1 s1" with auto connect on, and "k1 -" with it off. The "uuid" file is
     * written with the current CUID even when encryption or the save fails.
     */
    private void _saveAutoConnect(String strUsername, String strPassword, boolean bToken) {
        boolean bSuccess = false;
        if (!getAutoConnect()) {
            strPassword = "-";
        }
        // when bToken is set, strUsername is the token key and strPassword the secret
        String strAutoConnectInfo = strUsername + " " + strPassword;
        strAutoConnectInfo = MQCEncryptionUtil.encryptString(strAutoConnectInfo, getDevice().getDeviceInfo().getUUID());
        if (strAutoConnectInfo != null) {
            bSuccess = getDevice().saveTextFile(bToken?FILE_TOKEN_INFO:FILE_USER_INFO, strAutoConnectInfo);
        }
        getDevice().saveTextFile("uuid", getCUID());
        if (bSuccess) {
            log.info("AutoConnect Save OK");
        } else {
            log.info("AutoConnect Save Failed");
        }
    }

    /**
     * Client connections created by _checkConnection are both mapped by CUID and listed.
     * Server-accepted connections from _addConnection are only listed.
     */
    private final HashMap<String, MQCConnection> m_pConnectionMap = new HashMap<>();
    /**
     * Copy-on-write, so _closeConnections and getConnectionList callers can iterate without
     * holding the lock.
     */
    private final List<MQCConnection> m_pConnectionList = new CopyOnWriteArrayList<>();

    /**
     * Serializes _checkConnection, so two callers for the same CUID cannot both create and open a
     * client. CON_LIST_SYNC separately guards the map and list updates.
     */
    private final Object CON_SYNC = new Object();

    /**
     * Works only while connected and not in server mode, and otherwise returns null. A new
     * connection is registered before it is opened, so a failed one stays in the map and the next
     * call reopens it instead of creating another. The host status shows Connecting during the
     * open.
     */
    private MQCConnection _checkConnection(String strCUID) {
        if (isConnected() && !getServerMode()) {
            MQCConnection pConnection = null;
            synchronized (CON_SYNC) {
                int iError = 0;
                pConnection = _getConnection(strCUID);
                MQCHostInfo pHostInfo = getHostManager().getHostInfo(strCUID);
                if (pConnection == null) {
                    if (pHostInfo != null) {
                        pHostInfo.setStatus(MQCHostInfo.STATUS_CONNECTING);
                    }
                    pConnection = new MQCConnection();
                    pConnection.setSession(this);
                    pConnection.setCUID(strCUID);
                    _setConnection(strCUID, pConnection);
                    if (!pConnection.openClient()) {
                        iError = pConnection.error.getError();
                    }
                } else if (!pConnection.isOpen()) {
                    if (pHostInfo != null) {
                        pHostInfo.setStatus(MQCHostInfo.STATUS_CONNECTING);
                    }
                    if (!pConnection.openClient()) {
                        iError = pConnection.error.getError();
                    }
                }
                // Without an error the host becomes Online. Any error code other than
                // host-not-available also leaves STATUS_ONLINE here.
                int iNewStatus = MQCHostInfo.STATUS_ONLINE;
                if (iError != 0) {
                    error.setError(iError);
                    pConnection = null;
                    // error 20 marks the host as offline
                    if (iError == MQCError.MQCErrorHostNotAvailable) {
                        iNewStatus = MQCHostInfo.STATUS_OFFLINE;
                    }
                }
                if (pHostInfo != null) {
                    pHostInfo.setStatus(iNewStatus);
                }
            }
            return pConnection;
        }
        return null;
    }

    private final Object CON_LIST_SYNC = new Object();

    private MQCConnection _getConnection(String strCUID) {
        synchronized (CON_LIST_SYNC) {
            return m_pConnectionMap.get(strCUID);
        }
    }

    /**
     * Registers the connection in both collections and attaches the shared listener, so a later
     * close event can remove it again.
     */
    private void _setConnection(String strCUID, MQCConnection pConnection) {
        synchronized (CON_LIST_SYNC) {
            m_pConnectionMap.put(strCUID, pConnection);
            m_pConnectionList.add(pConnection);
        }
        log.info("Connection Set [CUID:'" + strCUID
                + "', User:'" + pConnection.getRemoteInfo().getUsername() + "'"
                + ", " + (pConnection.isClient() ? "Client" : "Server")
                + ", Map:" + m_pConnectionMap.size()
                + ", List:" + m_pConnectionList.size() + "]");
        pConnection.setListener(_pConnectionListener);
    }

    /**
     * Adds the connection to the list only, with no map entry, and ignores one that is already
     * listed.
     */
    private void _addConnection(MQCConnection pConnection) {
        synchronized (CON_LIST_SYNC) {
            if (!m_pConnectionList.contains(pConnection)) {
                m_pConnectionList.add(pConnection);
            }
        }
        log.info("Connection Add [CUID:'" + pConnection.getCUID()
                + "', User:'" + pConnection.getRemoteInfo().getUsername() + "'"
                + ", " + (pConnection.isClient() ? "Client" : "Server")
                + ", Map:" + m_pConnectionMap.size()
                + ", List:" + m_pConnectionList.size() + "]");
        pConnection.setListener(_pConnectionListener);
    }

    /**
     * The map entry is removed only if it still points to this same object, so a newer connection
     * registered under the same CUID is kept.
     */
    private void _removeConnection(MQCConnection pConnection) {
        synchronized (CON_LIST_SYNC) {
            m_pConnectionList.remove(pConnection);
            MQCConnection pc = m_pConnectionMap.get(pConnection.getCUID());
            if (pc == pConnection) {
                m_pConnectionMap.remove(pConnection.getCUID());
            }
        }
        log.info("Connection Remove [CUID:'" + pConnection.getCUID()
                + ", Map:" + m_pConnectionMap.size()
                + ", List:" + m_pConnectionList.size() + "]");
    }

    private List<MQCConnection> _getConnectionList() {
        return m_pConnectionList;
    }

    /**
     * Each listed connection is closed and its listener detached. Only then are the list and map
     * cleared under the lock.
     */
    private void _closeConnections() {
        for (MQCConnection pConnection : m_pConnectionList) {
            pConnection.close();
            pConnection.setListener(null);
        }
        synchronized (CON_LIST_SYNC) {
            m_pConnectionList.clear();
            m_pConnectionMap.clear();
        }
    }

    private int _getActiveConnectionCount() {
        int iCount = 0;
        synchronized (CON_LIST_SYNC) {
            for (MQCConnection pConnection : m_pConnectionList) {
                if (pConnection.isOpen()) {
                    iCount++;
                }
            }
        }
        return iCount;
    }

    /**
     * One admin connection object is reused for the whole life of the session. _cleanupAdmin
     * closes it, and resetAdmin resets it.
     */
    private MQCWebConnection m_pAdminConnection = new MQCWebConnection();
    private MQCTimer m_pAdminTimer = null;

    /**
     * Set as the admin connection's read timeout in milliseconds, 35 seconds.
     */
    private static final int ADMIN_HB_TIMEOUT = 35 * 1000;

    /**
     * Checks once right away, then every 5000 ms after an initial 5000 ms delay. The task catches
     * Throwable so that an out-of-memory error still ends the process. Returns the result of the
     * first check.
     */
    private boolean _startAdmin() {
        _cleanupAdmin();
        boolean bSuccess = checkAdminConnection();
        m_pAdminTimer = new MQCTimer("Admin");
        Runnable pTask = new Runnable() {
            @Override
            public void run() {
                try {
                    checkAdminConnection();
                } catch (Throwable t) {
                    handleUnrecoverableError(Thread.currentThread(), t);
                }
            }
        };
        m_pAdminTimer.schedule(pTask, 5000, 5000);
        if (bSuccess) {
            log.fine("Admin Start OK");
        } else {
            log.info("Admin Start Failed");
        }
        return bSuccess;
    }

    /**
     * The timer is cancelled before closing, so a scheduled check cannot reopen the connection
     * after it is closed.
     */
    private void _cleanupAdmin() {
        MQCTimer pTimer = m_pAdminTimer;
        m_pAdminTimer = null;
        if (pTimer != null) {
            pTimer.cancel();
        }
        m_pAdminConnection.close();
        log.fine("Admin Stop");
    }

    void resetAdmin() {
        m_pAdminConnection.reset();
    }

    /**
     * synchronized, so the startup call and the timer thread cannot open the admin connection
     * twice. A failed open leaves the status at Connecting until a later check succeeds.
     */
    private synchronized boolean checkAdminConnection() {
        boolean bSuccess = false;
        if (!isConnected()) {
            log.info("Admin Check Failed: Session Not connected");
            return false;
        }
        log.fine("Admin Check [Open=" + (m_pAdminConnection.isOpen() ? "YES" : "NO") + "]");
        if (!m_pAdminConnection.isOpen()) {
            setStatus(MQCSessionListener.STATUS_CONNECTING);
            m_pAdminConnection.setReadTimeout(ADMIN_HB_TIMEOUT);
            if (m_pAdminConnection.getDelegate() == null) {
                m_pAdminConnection.setDelegate(new _AdminConnectionDelegate());
            }
            JSONObject jsonInfo = new JSONObject();
            // An optional WIN_VER session attribute is forwarded as "network.adapter" in the open
            // request.
            String strWinVer = getInfo().getAttributeString("WIN_VER");
            if (strWinVer != null) {
                MQCJSONUtil.setStringParam(jsonInfo, "network.adapter", strWinVer);
            }
            MQCWebConnectionInfo pInfo = getWebService().openAdminConnection(jsonInfo);
            if (pInfo != null) {
                if (m_pAdminConnection.open(pInfo)) {
                    bSuccess = true;
                    setStatus(MQCSessionListener.STATUS_ONLINE);
                    if (getAutoRefresh()) {
                        refresh();
                    }
                }
            } else {
                int iError = getWebService().error.getError();
                if (iError == MQCError.MQCErrorAuthenticationFailed) {
                    log.info("Admin Connection: AuthenticationFailed, no further attempt will be made");
                    // Stops the timer from inside its own task, so no more attempts are made until
                    // the next connect.
                    _cleanupAdmin();
                }
                error.setError(iError);
            }
            if (!bSuccess) {
                log.fine("Open Admin Failed [Error=" + error.getError() + "]");
            }
        } else {
            bSuccess = true;
        }
        MQCSessionConnectionLoader pLoader = m_pConnectionLoader;
        if (pLoader != null) {
            if (pLoader.refreshRequired()) {
                pLoader.refresh();
            }
        }
        return bSuccess;
    }

    /**
     * Handles notifications whose kind is given by the NTYPE attribute. Requests are ignored, and
     * types outside those handled below are only logged.
     */
    class _AdminConnectionDelegate implements MQCInfoConnectionDelegate {

        public static final int NOTIFICATION_TYPE_HEARTBEAT = 1;
        public static final int NOTIFICATION_TYPE_VPN_LIST_UPDATE = 2;
        public static final int NOTIFICATION_TYPE_ACCOUNT_UPDATE = 3;
        public static final int NOTIFICATION_TYPE_CONNECTION = 4;
        public static final int NOTIFICATION_TYPE_INVITATION_LIST_UPDATE = 5;

        @Override
        public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
        }

        @Override
        public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData) {

            int iNotificationType = pData.getAttributeInt("NTYPE");
            log.log(Level.FINE, "Admin Notif [Type=" + iNotificationType + "]", _getLogParams(null));

            if (iNotificationType == NOTIFICATION_TYPE_HEARTBEAT) {
                log.fine("Admin HB received");
                // The same data object is sent back unchanged as the heartbeat reply.
                pConnection.sendData(pData);
            } else if (iNotificationType == NOTIFICATION_TYPE_CONNECTION) {
                if (getServerMode()) {
                    // Each pending connection is accepted on its own new thread, so a slow open
                    // does not hold up this callback.
                    List<MQCWebConnectionInfo> pInfoList = getWebService().getPendingConnectionList();
                    if (pInfoList != null) {
                        log.info("Pending Connection List OK [Count=" + pInfoList.size() + "]");
                        for (MQCWebConnectionInfo pInfo : pInfoList) {
                            try {
                                _AcceptConnectionRunner pRunner = new _AcceptConnectionRunner(pInfo);
                                Thread pThread = new Thread(pRunner);
                                pThread.start();
                            } catch (Throwable t) {
                                log.log(Level.INFO, "Accept Connection Unexpected Exception: " + t.getMessage());
                            }
                        }
                    } else {
                        log.info("Pending Connection List Failed [Error=" + getWebService().error.getError() + "]");
                    }
                } else {
                    log.info("Connection Notif Received on Client Session: Invalid & Ignored");
                }
            } else if (iNotificationType == NOTIFICATION_TYPE_VPN_LIST_UPDATE || iNotificationType == NOTIFICATION_TYPE_ACCOUNT_UPDATE) {
                log.info("Account Notif (" + iNotificationType + ")");
                if (getAutoRefresh()) {
                    // Refreshing runs on a separate thread. EVENT_UPDATE fires immediately and may
                    // arrive before the refresh finishes.
                    refreshLater();
                }
                fire_onSessionEvent(MQCSessionListener.EVENT_UPDATE);
            }

            log.log(iNotificationType == NOTIFICATION_TYPE_HEARTBEAT ? Level.FINE : Level.INFO, "Admin Notif [Type=" + iNotificationType + "] Done", _getLogParams(null));
        }

        @Override
        public void onClose() {
            // During disconnect the status is already SignedOut, so a close then causes no status
            // change.
            if (isConnected()) {
                setStatus(MQCSessionListener.STATUS_OFFLINE);
            }
        }

    }

    /**
     * The result reflects only the account refresh. In server mode hosts, the dashboard and the
     * connection loader are skipped.
     */
    public boolean refresh() {
        boolean bSuccess = getAccount().refresh();
        getUserManager().refresh();
        getAppManager().refresh();
        if (!getServerMode()) {
            getHostManager().refresh();
            getDashboard().refresh();
            if (getAutoLoad()) {
                m_pConnectionLoader.refresh();
            }
        }
        return bSuccess;
    }

    /**
     * Starts a new unnamed thread on every call, and calls are not merged.
     */
    private void refreshLater() {
        new Thread() {
            @Override
            public void run() {
                refresh();
            }
        }.start();
    }

    /**
     * Opens one pending server-side connection. Only a connection that opened successfully is
     * listed and announced with EVENT_CONNECTION.
     */
    private class _AcceptConnectionRunner implements Runnable {

        private MQCWebConnectionInfo _pInfo = null;

        public _AcceptConnectionRunner(MQCWebConnectionInfo pInfo) {
            _pInfo = pInfo;
        }

        @Override
        public void run() {
            try {
                MQCWebConnectionInfo pInfo = _pInfo;
                log.fine("Accept Connection [Id=" + pInfo.getId() + "]...");
                MQCConnection pNewConnection = new MQCConnection();
                pNewConnection.setSession(MQCSession.this);
                if (pNewConnection.open(pInfo)) {
                    _addConnection(pNewConnection);
                    fire_onSessionEvent(MQCSessionListener.EVENT_CONNECTION);
                }
                log.log(Level.INFO, "Accept Connection "
                        + _getLogParams(new String[]{"Id=" + pInfo.getId()})
                        + " " + (pNewConnection.isOpen() ? "OK" : "Failed"));
            } catch (Throwable t) {
                handleUnrecoverableError(Thread.currentThread(), t);
            }
        }
    }

    private _ConnectionListener _pConnectionListener = new _ConnectionListener();

    private class _ConnectionListener implements MQCConnectionListener {

        @Override
        public void onConnectionEvent(final MQCConnection pConnection) {
            // EVENT_CONNECTION is fired before removal, so listeners can still find a closing
            // connection in the list.
            fire_onSessionEvent(MQCSessionListener.EVENT_CONNECTION);
            if (!pConnection.isOpen() && !pConnection.isConnecting()) {
                // drop connections that are closed and not reconnecting
                _removeConnection(pConnection);
            }
        }
    }

    /**
     * Builds the log attributes: the session hash code as 8 hex digits, Client or Server, and the
     * CUID, followed by any extra parameters.
     */
    private String _getLogParams(String[] pParamList) {
        String[] pList = {
            "ID=" + IntegerUtil.toHexString(hashCode(), 8, false),
            "Type=" + (getServerMode() ? "Server" : "Client"),
            "CUID=" + getWebService().getCUID()
        };
        return MQCFormatter.formatAttributes(pList, pParamList);
    }

    /**
     * The configuration, tool manager and service manager each write into the shared persistent
     * info before it is saved. Does nothing when persistence is off.
     */
    public void save() {
        if (getUsePersistence()) {
            getConfiguration().save(getPersistentData().getInfo());
            getToolManager().save(getPersistentData().getInfo());
            getServiceManager().save(getPersistentData().getInfo());
            getPersistentData().save();
            log.fine("Save OK");
        }
    }

    /**
     * Reads the persisted data first, then lets each component read from it. initialize() calls
     * this after the root path is set.
     */
    public void load() {
        if (getUsePersistence()) {
            getPersistentData().load();
            getConfiguration().load(getPersistentData().getInfo());
            getToolManager().load(getPersistentData().getInfo());
            getServiceManager().load(getPersistentData().getInfo());
            log.fine("Load OK");
        }
    }
}
