/*
 * Runs one user's sign-in session against a web service, from password or saved-token login
 * through to logout. A successful login derives a per-user data folder and loads persisted tool
 * and service state. It then keeps an admin connection alive on a timer and opens per-host
 * connections on demand. The constructor wires every manager back to this session, then tries an
 * automatic login from encrypted files the device has saved. Status moves from 0 to 1 on login, to
 * 2 while the admin connection opens and to 3 once it is open; each change reaches all managers
 * and the optional listener through fireSessionEvent. Host connections live in a map keyed by CUID
 * and in a copy-on-write list, both guarded by connectionLock, while hostLock keeps opening to one
 * thread at a time.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.impl.ssl.SslManager;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.lib.MQCLibFactory;
import com.ixroren.mqc.lib.impl.SessionPersistentData;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.lib.net.WebServiceClient;
import com.ixroren.mqc.log.MQCLogFormatter;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.util.NumberUtils;
import com.ixroren.mqc.util.VersionInfo;
import com.ixroren.mqc.util.VersionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCSession
        implements MQCPublicApi
{
    static final Logger logger = Logger.getLogger("com.ixroren.mqc.Session");

    private MQCDevice device;
    private MQCAccount account;
    private MQCDashboard dashboard;
    private MQCAppManager appManager;
    private MQCHostManager hostManager;
    private MQCUserManager userManager;
    private VersionInfo serverVersionInfo;
    private VersionInfo clientVersionInfo;
    private WebServiceClient network;
    private boolean autoConnect;
    private MQCSessionInfo sessionInfo;
    private SessionPersistentData persistentData;
    private MQCSessionListener sessionListener;
    private MQCToolManager toolManager;
    private MQCServiceManager serviceManager;
    private String rootPath;
    /**
     * Holds 0 signed out, 1 offline, 2 connecting or 3 online, as named by getStatusName;
     * isConnected counts any value above 0 as connected.
     */
    private int status;
    /**
     * Started by refresh when autoLoad is set, and by openAdminConnection whenever it reports a
     * missing connection.
     */
    private SessionConnectionLoader adminMonitor;
    private boolean autoLoad;
    /**
     * Failing operations copy the failing component's error code here, so callers read it after a
     * false or null result. Codes used in this class: 7 expired account, 10 unknown tool, 14 no
     * host id; 2 marks an authentication failure, after which neither auto-connect nor the admin
     * connection tries again.
     */
    public final MQCError error;
    /**
     * Written after a password login outside server mode and read by startAutoConnect only when
     * the token file is absent.
     */
    private static final String USER_INFO_FILE = "unfo";
    /**
     * Written in server mode with the token key and secret, and read first by startAutoConnect.
     */
    private static final String AUTO_CONNECT_FILE = "tnfo";
    private MQCTimer autoConnectTimer;
    /**
     * Only putConnection adds to this map, so a connection added through addConnection appears in
     * the list but cannot be found by CUID.
     */
    private final HashMap<String, MQCConnection> connectionsByHost;
    /**
     * Copy-on-write, so closeAllConnections and holders of getConnectionList can iterate without
     * taking connectionLock while entries are added.
     */
    final List<MQCConnection> connections;
    /**
     * Held across the whole find-create-open sequence in openConnection, so two threads asking for
     * the same CUID cannot both create a connection.
     */
    private final Object hostLock;
    final Object connectionLock;
    /**
     * 35 seconds, the same value openAdminConnection passes to the admin connection's
     * setReadTimeout.
     */
    private static final int readTimeout = 35000;
    private MQCWebConnection adminConnection;
    private MQCTimer adminTimer;
    /**
     * Attached to each connection as it is registered and detached again in closeAllConnections.
     */
    SessionTimerTask connectionListener;


    public MQCSession()
    {
        this.device = new MQCDevice();
        this.account = new MQCAccount();
        this.dashboard = new MQCDashboard();
        this.appManager = new MQCAppManager();
        this.hostManager = new MQCHostManager();
        this.userManager = new MQCUserManager();
        this.serverVersionInfo = null;
        this.clientVersionInfo = new VersionInfo();
        this.network = null;
        this.autoConnect = false;
        this.sessionInfo = new MQCSessionInfo();
        this.persistentData = new SessionPersistentData();
        this.sessionListener = null;
        this.toolManager = null;
        this.serviceManager = null;
        this.rootPath = null;
        this.status = 0;
        this.adminMonitor = new SessionConnectionLoader();

        this.autoLoad = false;

        this.error = new MQCError();

        this.autoConnectTimer = null;

        this.connectionsByHost = new HashMap();
        this.connections = new CopyOnWriteArrayList();
        this.hostLock = new Object();
        this.connectionLock = new Object();

        this.adminConnection = new MQCWebConnection();
        this.adminTimer = null;

        this.connectionListener = new SessionTimerTask();


        MQCLibFactory.getDefault();
        this.network = new WebServiceClient();



        this.serviceManager = new MQCServiceManager();
        this.toolManager = new MQCToolManager();


        // The monitor needs its session before refresh or openAdminConnection can call startCheck
        // on it.
        this.adminMonitor.setSession(this);



        // Must run before any connect, since connect sends getVersionInfo().getVersion() to the
        // network client and a null version info would fail there.
        initVersionInfo();
        getAccount().setSession(this);
        getDashboard().setSession(this);
        getAppManager().setSession(this);
        getHostManager().setSession(this);
        getUserManager().setSession(this);
        getToolManager().setSession(this);
        getPersistentData().setSession(this);
        getServiceManager().setSession(this);
        getToolManager().setSession(this);
        // Runs last so every manager already has its session. autoConnect is still false here, so
        // a saved token file leads to no login, and a saved user file only copies the username
        // into the account's user info.
        startAutoConnect();
    }

    public void setAutoLoad(boolean flag)
    {
        this.autoLoad = flag;
    }

    public boolean getAutoLoad()
    {
        return this.autoLoad;
    }

    /**
     * Maps the status codes to log names; any other value, such as 4, logs as Unknown.
     */
    private static String getStatusName(int code)
    {
        if (code == 0)
        {
            return "SignedOut";
        }
        if (code == 1)
        {
            return "Offline";
        }
        if (code == 3)
        {
            return "Online";
        }
        if (code == 2)
        {
            return "Connecting";
        }

        return "Unknown";
    }

    /**
     * Every status change notifies all managers and the listener with event code 1, synchronously
     * on the calling thread.
     */
    private void setStatus(int status)
    {
        logger.info("Status [" + getStatusName(status) + "]");
        this.status = status;

        fireSessionEvent(1);
    }

    public int getStatus()
    {
        return this.status;
    }

    /**
     * True for status 1, 2 and 3, so a session still opening its admin connection already counts
     * as connected.
     */
    public boolean isConnected()
    {
        if (getStatus() > 0)
        {
            return true;
        }
        return false;
    }

    public boolean isOnline()
    {
        if (getStatus() == 3)
        {
            return true;
        }
        return false;
    }

    public boolean isOffline()
    {
        if (getStatus() == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * In server mode openConnection returns null, refresh skips hosts, apps and dashboard, login
     * saves the token, and onConnected starts the SSL manager.
     */
    public boolean getServerMode()
    {
        return this.network.isServerMode();
    }

    public void setServerMode(boolean flag)
    {
        this.network.setServerMode(flag);
    }

    public MQCToolManager getToolManager()
    {
        return this.toolManager;
    }

    public MQCServiceManager getServiceManager()
    {
        return this.serviceManager;
    }

    public void setSessionListener(MQCSessionListener value)
    {
        this.sessionListener = value;
    }

    public MQCSessionListener getSessionListener()
    {
        return this.sessionListener;
    }

    public SessionPersistentData getPersistentData()
    {
        return this.persistentData;
    }

    /**
     * Gives the same MD5 digest that connect(String, byte[]) sends to the server in place of the
     * raw password.
     */
    public String getPasswordHash(byte[] password)
    {
        return DigestUtil.digest(password, "MD5");
    }


    public MQCSessionInfo getInfo()
    {
        return this.sessionInfo;
    }

    final WebServiceClient getNetwork()
    {
        return this.network;
    }

    public void setAutoConnect(boolean value)
    {
        this.autoConnect = value;
        startAutoConnect();
    }

    public boolean getAutoConnect()
    {
        return this.autoConnect;
    }

    public void setCUID(String value)
    {
        this.network.setUuid(value);
    }

    public String getCUID()
    {
        return this.network.getUuid();
    }

    public VersionInfo getVersionInfo()
    {
        return this.serverVersionInfo;
    }

    public VersionInfo getClientVersionInfo()
    {
        return this.clientVersionInfo;
    }

    public MQCDevice getDevice()
    {
        return this.device;
    }

    public MQCAccount getAccount()
    {
        return this.account;
    }

    public MQCDashboard getDashboard()
    {
        return this.dashboard;
    }

    public MQCAppManager getAppManager()
    {
        return this.appManager;
    }

    public MQCHostManager getHostManager()
    {
        return this.hostManager;
    }


    public MQCUserManager getUserManager()
    {
        return this.userManager;
    }


    /**
     * Checks credentials through a separate authenticator, so this session's status, network
     * client and error stay untouched.
     */
    public boolean checkCurrentUser(String username, String password)
    {
        WebserviceAuthenticator userCheck = new WebserviceAuthenticator();

        // A new device object supplies the device details, but the UUID is overwritten with the
        // one this session's network client is using.
        MQCDeviceInfo deviceInfo = new MQCDevice().getDeviceInfo();
        deviceInfo.setUUID(this.network.getUuid());

        userCheck.setDeviceInfo(deviceInfo);

        // A login result of 0 means success; every other value returns false.
        if (userCheck.login(username, password, false) == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * The chars become bytes with the platform default charset, so the same password can hash
     * differently on systems with other defaults.
     */
    public boolean connect(String username, char[] password)
    {
        return connect(username, new String(password).getBytes());
    }

    /**
     * The server receives only the MD5 digest, passed as a plain password through the non-auto
     * path, so the saved user file holds the digest too. On success the raw bytes, encrypted with
     * the CUID, replace whatever the account's extra data buffer held.
     */
    public boolean connect(String username, byte[] password)
    {
        boolean result = connect(username, DigestUtil.digest(password, "MD5"));
        if (result == true)
        {
            byte[] data = MQCEncryptionUtil.encryptData(password, getCUID());
            getAccount().getDataEx().reset();
            getAccount().getDataEx().appendData(data, 0, data.length);
        }
        return result;
    }


    /**
     * Unlike connect, this only logs in the network client: no onConnected, no status change and
     * no saved auto-connect file. A null password sends a null digest and leaves the account data
     * as it was.
     */
    final void login(String username, char[] password)
    {
        boolean result = this.network.login(username, password != null ? DigestUtil.digest(new String(password).getBytes(), "MD5") : null);
        if ((result == true) && (password != null))
        {
            byte[] data = MQCEncryptionUtil.encryptData(new String(password).getBytes(), getCUID());
            getAccount().getDataEx().reset();
            getAccount().getDataEx().appendData(data, 0, data.length);
        }
    }

    public boolean connect(String username, String password)
    {
        return connect(username, password, false);
    }

    /**
     * The auto path passes saved values straight to network.connect, for example a token pair read
     * back from the token file. The manual path normalises the name first, so " Alice " becomes
     * "alice", and then calls network.login.
     */
    public boolean connect(String username, String password, boolean autoconnect)
    {
        boolean result = false;

        if (autoconnect == true)
        {
            logger.log(Level.FINE, "Connect " + sessionLogAttributes(null) + "...");

            // Each attempt resets the network UUID to the device's own UUID, replacing any value
            // set through setCUID.
            this.network.setOsVersion(getClientVersionInfo().getVersion());
            this.network.setVersion(getVersionInfo().getVersion());
            this.network.setUuid(getDevice().getDeviceInfo().getUUID());
            result = this.network.connect(username, password);

            if (result == true)
            {
                onConnected(username);
            }
            else
            {
                this.error.setError(this.network.error.getError());
            }
        }
        else
        {
            username = username.trim();
            username = username.toLowerCase();

            logger.log(Level.FINE, "Connect " + sessionLogAttributes(null) + "...");

            this.network.setOsVersion(getClientVersionInfo().getVersion());
            this.network.setVersion(getVersionInfo().getVersion());
            this.network.setUuid(getDevice().getDeviceInfo().getUUID());
            result = this.network.login(username, password);

            if (result == true)
            {
                String loginName = username;

                // The server may return its own form of the name, which replaces the typed one
                // unless it comes back null or empty.
                username = this.network.getUsername();
                if ((username == null) || (username.length() == 0))
                {
                    username = loginName;
                }

                // Server mode stores the token key and secret for a later auto path; client mode
                // stores the name and password, with the password saved as "-" unless autoConnect
                // is on.
                if (getServerMode() == true)
                {
                    saveAutoConnectInfo(this.network.getTokenKey(), this.network.getTokenSecret(), true);
                }
                else
                {
                    saveAutoConnectInfo(username, password, false);
                }

                onConnected(username);
            }
            else
            {
                this.error.setError(this.network.error.getError());
            }
        }

        logger.log(Level.INFO, "Connect [User=" + username + ", CUID=" + getCUID() + ", Path=" + getRootPath() + "]" + (result ? " OK" : new StringBuilder().append(" Failed (Error=").append(this.error.getError()).append(")").toString()));

        return result;
    }

    /**
     * Order matters: managers refresh before the per-user root path exists, and load runs only
     * after it is set. For data dir "/data", the path becomes "/data/" plus the MD5 of the name
     * plus "/". setStatus(1) fires before startAdmin, which raises status to 2 and then to 3 once
     * the admin connection opens.
     */
    private void onConnected(String username)
    {
        getHostManager().onReset();
        refresh();

        this.rootPath = (getDevice().getDataDir() + "/" + DigestUtil.digest(username, "MD5") + "/");

        getInfo().setUsername(username);
        getInfo().setCUID(getCUID());
        getInfo().setCompressionAllowed(false);

        load();

        setStatus(1);

        if (getServerMode() == true)
        {
            SslManager.getInstance().start();
        }

        startAdmin();

        getServiceManager().connect();
        getToolManager().connect();
    }

    private void setRootPath(String username)
    {
        this.rootPath = (getDevice().getDataDir() + "/" + DigestUtil.digest(username, "MD5") + "/");
    }

    public String getRootPath()
    {
        return this.rootPath;
    }

    /**
     * Returns false without doing anything when not connected; otherwise returns the result of the
     * network logout.
     */
    public boolean disconnect()
    {
        long startTime = System.currentTimeMillis();
        boolean result = false;

        if (isConnected())
        {
            // Set directly without an event, so isConnected is already false during teardown and
            // openAdminConnection refuses to reopen. The single event fires at setStatus(0) below,
            // once everything is closed.
            this.status = 0;

            logger.fine("Disconnect " + sessionLogAttributes(null) + "...");

            // Captured before getInfo().clear() so the final log line can still name the user.
            String username = getInfo().getUsername();

            cancelAutoConnect();
            stopAdmin();
            closeAllConnections();

            result = this.network.logout();

            getInfo().clear();

            setStatus(0);

            long elapsed = System.currentTimeMillis() - startTime;

            logger.log(Level.INFO, "Disconnect [User=" + username + ", CUID=" + getCUID() + ", Elapsed=" + elapsed + "ms] OK");
        }

        return result;
    }

    public MQCConnection getConnection(String cuid)
    {
        return getConnection(cuid, false);
    }

    /**
     * Neither form opens or creates a connection. With the flag false a registered but closed
     * connection is hidden as null; with it true, that closed connection is returned as is.
     */
    public MQCConnection getConnection(String cuid, boolean createIfNecessary)
    {
        MQCConnection connection = findConnection(cuid);
        if ((createIfNecessary == false) && (connection != null) && (!connection.isOpen()))
        {
            connection = null;
        }

        return connection;
    }

    /**
     * Returns the live copy-on-write list itself, so callers see later additions and the clear
     * made on disconnect.
     */
    public List<MQCConnection> getConnectionList()
    {
        return this.connections;
    }

    /**
     * Reuses an open connection, reopens a closed one or creates a new one, returning null on
     * failure or when openConnection declines.
     */
    public MQCConnection checkConnection(String cuid)
    {
        return openConnection(cuid);
    }

    public int getActiveConnectionCount()
    {
        return countOpenConnections();
    }

    public MQCToolInstance launchShortcut(MQCAppInfo parameters)
    {
        String addr = parameters.getHostId();
        String toolName = parameters.getToolId();

        MQCToolInstance toolInstance = null;

        String logAttributes = "Launch " + sessionLogAttributes(new String[]{"ToolName=" + toolName}) + " ";
        // An expired account stops the launch before any connection is tried.
        boolean canlaunch = !getAccount().getInfo().getExpired();

        if (canlaunch)
        {
            if (addr != null)
            {
                // A failed connection leaves whatever error code openConnection set.
                MQCConnection connection = checkConnection(addr);
                if (connection != null)
                {
                    MQCTool tool = connection.getTool(toolName);
                    if (tool != null)
                    {
                        toolInstance = tool.launch(parameters);
                        if (toolInstance == null)
                        {
                            this.error.setError(tool.error.getError());
                        }
                    }
                    else
                    {
                        logger.log(Level.INFO, logAttributes + "Failed: Unknown Tool");
                        this.error.setError(10);
                    }
                }
                else
                {
                    logger.log(Level.INFO, logAttributes + "Failed: Connection Failed");
                }
            }
            else
            {
                logger.log(Level.INFO, logAttributes + "Failed: No CUID");
                this.error.setError(14);
            }
        }
        else
        {
            this.error.setError(7);
        }

        if (toolInstance != null)
        {
            logger.log(Level.FINE, logAttributes + "OK");
        }
        else
        {
            logger.log(Level.INFO, new StringBuilder().append(logAttributes).append("Failed (Error:").append(this.error.getError()).append(")").toString());
        }
        return toolInstance;
    }

    /**
     * Managers hear the event in a fixed order, account first, and the listener last. The listener
     * is read into a local so a concurrent setSessionListener(null) cannot clear it between the
     * check and the call.
     */
    final void fireSessionEvent(int code)
    {
        getAccount().onSessionEvent(code);
        getUserManager().onSessionEvent(code);
        getHostManager().onSessionEvent(code);
        getAppManager().onSessionEvent(code);
        getDashboard().onSessionEvent(code);

        getToolManager().onSessionEvent(code);
        getServiceManager().onSessionEvent(code);

        MQCSessionListener listener = this.sessionListener;
        if (listener != null)
        {
            listener.onSessionEvent(this, code);
        }
    }

    private void initVersionInfo()
    {
        // Without library metadata the fallback title "UKN" and version "3.0.0" are stored, and
        // connect then sends that version to the server.
        VersionInfo versionInfo = VersionUtil.getVersionInfo(getClass(), "MQCLibraryCommon");
        if (versionInfo == null)
        {
            versionInfo = new VersionInfo();
            versionInfo.setTitle("UKN");
            versionInfo.setVersion("3.0.0");
        }

        logger.info("MQCSession V" + versionInfo.getVersion() + " OK");
        logger.info("OS Name=" + MQCSystemUtil.getOSFullName() + " Version=" + MQCSystemUtil.getOSVersion());
        logger.info("JVM Version=" + System.getProperty("java.version"));

        this.serverVersionInfo = versionInfo;

        List versions = VersionUtil.getVersions(getClass());
        if (versions != null)
        {
            Iterator it = versions.iterator();
            while (it.hasNext())
            {
                VersionInfo ver = (VersionInfo) it.next();
                logger.info("Library [Name=" + ver.getName() + ", Version=" + ver.getVersion() + "] Loaded");
            }
        }

        MQCDeviceInfo deviceInfo = getDevice().getDeviceInfo();
        File rootDir = getDevice().getRootDir();
        File dataDir = getDevice().getDataDir();

        if (deviceInfo != null)
        {
            logger.info("Device [UUID=" + deviceInfo.getUUID() + ", Type=" + deviceInfo.getName() + ", Name=" + deviceInfo.getName() + ", System=" + deviceInfo.getSystemName() + ", Version=" + deviceInfo.getSystemVersion() + "]");
        }

        // Logged only when a root directory exists, and the data directory is read alongside it.
        if (rootDir != null)
        {
            logger.info("Device [Root=" + rootDir.getAbsolutePath() + ", Data=" + dataDir.getAbsolutePath());
        }
    }

    /**
     * Returns at once when already connected. Otherwise it swaps in a fresh timer, so a retry
     * scheduled by an earlier call is cancelled. The user file is read only when the token file
     * cannot be loaded.
     */
    final void startAutoConnect()
    {
        if (isConnected())
        {
            logger.info("AutoConnect Failed: Already connected");

            return;
        }

        cancelAutoConnect();

        this.autoConnectTimer = new MQCTimer("AutoConnect");

        // Saved info is "<user> <password>", encrypted with the device UUID
        String encryptedData = getDevice().loadTextFile("tnfo");
        if (encryptedData != null)
        {
            String acInfo = MQCEncryptionUtil.decryptString(encryptedData, getDevice().getDeviceInfo().getUUID());
            if (acInfo != null)
            {
                String username = null;
                String password = null;

                // The split needs a space after position 0: "key secret" gives "key" and "secret",
                // while text with no space or a leading space leaves both null and nothing
                // connects.
                int pos = acInfo.indexOf(' ');
                if (pos > 0)
                {
                    username = acInfo.substring(0, pos);
                    password = acInfo.substring(pos + 1);
                }

                if ((username != null) && (password != null))
                {
                    if (getAutoConnect() == true)
                    {
                        boolean result = connect(username, password, true);
                        if (result == true)
                        {
                            logger.info("AutoConnect OK");
                        }
                        else
                        {
                            logger.info("AutoConnect Failed");
                            // Every failure except authentication failure (2) schedules one retry
                            // task 30 seconds later on this call's timer.
                            if (this.error.getError() != 2)
                            {
                                SessionWorkerTask worker = new SessionWorkerTask(this);
                                this.autoConnectTimer.schedule(worker, 30000L);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            encryptedData = getDevice().loadTextFile("unfo");
            if (encryptedData != null)
            {
                String acInfo = MQCEncryptionUtil.decryptString(encryptedData, getDevice().getDeviceInfo().getUUID());
                if (acInfo != null)
                {
                    String username = null;
                    String password = null;

                    // Without a space the whole text is the username and the password stays null,
                    // so even with autoConnect on no login is tried.
                    int pos = acInfo.indexOf(' ');
                    if (pos > 0)
                    {
                        username = acInfo.substring(0, pos);
                        password = acInfo.substring(pos + 1);
                    }
                    else
                    {
                        username = acInfo;
                    }

                    if (getAutoConnect() == true)
                    {
                        if (password != null)
                        {
                            // Takes the manual path, so the name is trimmed and lowercased again
                            // and the user file is rewritten on success.
                            boolean result = connect(username, password);
                            if (result == true)
                            {
                                logger.info("AutoConnect OK");
                            }
                            else
                            {
                                logger.info("AutoConnect Failed");
                                if (this.error.getError() != 2)
                                {
                                    SessionCheckTask worker = new SessionCheckTask(this);
                                    this.autoConnectTimer.schedule(worker, 30000L);
                                }
                            }
                        }
                    }
                    else
                    {
                        // With auto-connect off, only the remembered username is restored, for
                        // example to pre-fill a login form.
                        getAccount().getUserInfo().setUsername(username);
                    }
                }
            }
        }
    }

    /**
     * Clears the field before cancelling, so code reading autoConnectTimer afterwards sees null
     * rather than a cancelled timer.
     */
    private void cancelAutoConnect()
    {
        MQCTimer timer = this.autoConnectTimer;
        this.autoConnectTimer = null;
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * The flag only picks the file: the token file when true, the user file when false. With
     * autoConnect off the stored text becomes "alice -", which keeps the name but no password.
     */
    private void saveAutoConnectInfo(String username, String password, boolean autoconnect)
    {
        boolean success = false;

        if (getAutoConnect() == false)
        {
            password = "-";
        }

        String dataString = username + " " + password;
        String data = MQCEncryptionUtil.encryptString(dataString, getDevice().getDeviceInfo().getUUID());
        if (data != null)
        {
            success = getDevice().saveTextFile(autoconnect ? "tnfo" : "unfo", data);
        }

        if (success == true)
        {
            logger.fine("AutoConnect Save OK");
        }
        else
        {
            logger.info("AutoConnect Save Failed");
        }
    }

    /**
     * Returns null when not connected or in server mode without touching error. Host status goes
     * to 3 while a new connection opens, then to 2 on success or 1 on failure.
     */
    private MQCConnection openConnection(String cuid)
    {
        MQCConnection connection = null;

        if ((isConnected()) && (!getServerMode()))
        {
            synchronized (this.hostLock)
            {
                connection = findConnection(cuid);

                MQCHostInfo hostInfo = getHostManager().getHostInfo(cuid);

                if (connection == null)
                {
                    if (hostInfo != null)
                    {
                        hostInfo.setStatus(3);
                    }

                    connection = new MQCConnection();
                    connection.setSession(this);
                    connection.setCuid(cuid);

                    // Registered before open, so a failed connection stays in the map and list;
                    // the next call finds it and retries through the reopen branch below.
                    putConnection(cuid, connection);

                    if (connection.open() == true)
                    {
                        if (hostInfo != null)
                        {
                            hostInfo.setStatus(2);
                        }
                    }
                    else
                    {
                        if (hostInfo != null)
                        {
                            hostInfo.setStatus(1);
                        }
                        this.error.setError(connection.error.getError());

                        connection = null;
                    }
                }
                else if ((!connection.isOpen()) && (connection.open() != true))
                {
                    this.error.setError(connection.error.getError());
                    connection = null;

                    if (hostInfo != null)
                    {
                        hostInfo.setStatus(1);
                    }
                }
            }
        }
        return connection;
    }

    /**
     * Returns null for an unknown CUID; the lock keeps the read consistent with putConnection and
     * closeAllConnections.
     */
    private MQCConnection findConnection(String cuid)
    {
        MQCConnection connection = null;
        synchronized (this.connectionLock)
        {
            connection = this.connectionsByHost.get(cuid);
        }

        return connection;
    }

    /**
     * A second put for the same CUID replaces the map entry but adds another list entry; the
     * listener is attached outside the lock.
     */
    private void putConnection(String cuid, MQCConnection connection)
    {
        synchronized (this.connectionLock)
        {
            this.connectionsByHost.put(cuid, connection);
            this.connections.add(connection);
        }

        connection.setListener(this.connectionListener);
    }

    /**
     * Adds to the list only, skipping a connection already present.
     */
    private void addConnection(MQCConnection connection)
    {
        synchronized (this.connectionLock)
        {
            if (!this.connections.contains(connection))
            {
                this.connections.add(connection);
            }
        }

        connection.setListener(this.connectionListener);
    }

    private List<MQCConnection> listConnections()
    {
        return this.connections;
    }

    /**
     * Iterates the copy-on-write snapshot without the lock. Each connection is closed before its
     * listener is removed, then both collections are emptied together under the lock.
     */
    private void closeAllConnections()
    {
        for (MQCConnection connection : this.connections)
        {
            connection.close();
            connection.setListener(null);
        }

        synchronized (this.connectionLock)
        {
            this.connections.clear();
            this.connectionsByHost.clear();
        }
    }

    /**
     * Counts under the lock so the total matches one consistent state of the list.
     */
    private int countOpenConnections()
    {
        int count = 0;

        synchronized (this.connectionLock)
        {
            for (MQCConnection connection : this.connections)
            {
                if (connection.isOpen())
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Stops first so only one admin timer ever runs. The list task is scheduled whether or not the
     * first open succeeded, starting after 5 seconds and repeating every 5 seconds; the return
     * value reports only the first open.
     */
    private boolean startAdmin()
    {
        boolean started = false;

        stopAdmin();

        started = openAdminConnection();

        this.adminTimer = new MQCTimer("Admin");

        SessionListTask worker = new SessionListTask(this);
        this.adminTimer.schedule(worker, 5000L, 5000L);
        if (started == true)
        {
            logger.fine("Admin Start OK");
        }
        else
        {
            logger.info("Admin Start Failed");
        }

        return started;
    }

    /**
     * Clears the field before cancelling, then closes the admin connection even if no timer was
     * running.
     */
    private void stopAdmin()
    {
        MQCTimer timer = this.adminTimer;
        this.adminTimer = null;
        if (timer != null)
        {
            timer.cancel();
        }

        this.adminConnection.close();
        logger.fine("Admin Stop");
    }

    private void resetAdmin()
    {
        this.adminConnection.reset();
    }

    /**
     * Synchronized so the admin timer and login cannot open the admin connection twice at once. It
     * refuses while disconnected, which includes disconnect's teardown, since status is set to 0
     * there first.
     */
    final synchronized boolean openAdminConnection()
    {
        boolean result = false;

        if (!isConnected())
        {
            logger.info("Admin Check Failed: Session Not connected");

            return false;
        }

        logger.fine("Admin Check [Open=" + (this.adminConnection.isOpen() ? "YES" : "NO") + "]");

        if (!this.adminConnection.isOpen())
        {
            setStatus(2);
            this.adminConnection.setReadTimeout(35000);
            // The delegate is created once and kept across later reopens.
            if (this.adminConnection.getDelegate() == null)
            {
                this.adminConnection.setDelegate(new _AdminConnectionDelegate());
            }

            MQCConnectionInfo connectionInfo = this.network.openAdminConnection();
            if (connectionInfo != null)
            {
                result = this.adminConnection.open(connectionInfo);
                if (result == true)
                {
                    setStatus(3);
                    refresh();
                }
            }
            else
            {
                int error = this.network.error.getError();
                // An authentication failure stops the admin timer, so the periodic task makes no
                // further attempts.
                if (error == 2)
                {
                    logger.info("Admin Connection: AuthenticationFailed, no further attempt will be made");
                    stopAdmin();
                }

                this.error.setError(error);
            }
            if (!result)
            {
                logger.fine("Open Admin Failed [Error=" + this.error.getError() + "]");
            }
        }
        else
        {
            result = true;
        }

        // Runs after every connected check, whether the admin connection opened, failed or was
        // already open.
        SessionConnectionLoader tool = this.adminMonitor;
        if ((tool != null) && (tool.hasMissingConnection()))
        {
            tool.startCheck();
        }

        return result;
    }

    /**
     * The return value is only the account refresh result; the other refreshes are not checked. In
     * server mode only account and user data refresh.
     */
    public boolean refresh()
    {
        boolean result = getAccount().refresh();
        getUserManager().refresh();

        if (getServerMode() == false)
        {
            getHostManager().refresh();
            getAppManager().refresh();
            getDashboard().refresh();
            if (getAutoLoad() == true)
            {
                this.adminMonitor.startCheck();
            }
        }

        return result;
    }

    /**
     * Each call starts a new refresh thread; nothing here stops or tracks it.
     */
    private void startBackgroundTask()
    {
        SessionRefreshThread worker = new SessionRefreshThread(this);
        worker.start();
    }

    /**
     * Every log line carries this object's hash code as padded hex, the mode and the current
     * network UUID, followed by the given extra attributes.
     */
    private String sessionLogAttributes(String[] attributes)
    {
        String[] values = {"ID=" + NumberUtils.toPaddedHex(hashCode(), 8, false), "Type=" + (getServerMode() ? "Server" : "Client"), "CUID=" + this.network.getUuid()};

        String result = MQCLogFormatter.formatAttributes(values, attributes);
        return result;
    }

    /**
     * The managers write into the shared persistent info before saveSession stores it, so the
     * saved session includes their latest state.
     */
    public void save()
    {
        getToolManager().save(getPersistentData().getInfo());
        getServiceManager().save(getPersistentData().getInfo());
        getPersistentData().saveSession();
        logger.fine("Save OK");
    }

    /**
     * The reverse order of save: the session is read first, and the tool and service managers then
     * restore from the loaded info.
     */
    public void load()
    {
        getPersistentData().loadSession();
        getToolManager().load(getPersistentData().getInfo());
        getServiceManager().load(getPersistentData().getInfo());
        logger.fine("Load OK");
    }
}
