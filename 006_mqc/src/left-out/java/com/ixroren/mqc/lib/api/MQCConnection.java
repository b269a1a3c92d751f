/*
 * Manages one connection to a host, identified by the CUID, within a session. open() looks up the
 * host's connection info in the session's network, and openConnection() then opens the web
 * connection and runs a handshake. On the client side the handshake is an init request carrying
 * the local session info; on the server side it polls until the remote info has attributes. On
 * success the connection starts its service and tool utilities and, as a client, a ping timer.
 * Service calls tag the payload with the service name and return integer status codes. close()
 * either resets or stops the utilities, depending on whether the session is still connected.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.lib.impl.MQCLegacyWebConnection;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.log.MQCLogFormatter;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCConnection implements MQCPublicApi {

    static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Connection");

    /**
     * Default timeout for sendServiceRequest. The ping interval in startPingTimer is a separate
     * literal with the same value.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Must be set before open(), close() or syncUtilities run, since they dereference it without a
     * null check.
     */
    private MQCSession session = null;

    final void setSession(MQCSession session) {
        this.session = session;
    }

    public MQCSession getSession() {
        return session;
    }

    /**
     * Filled by copyTo during a client handshake; a server-side open waits for it to gain
     * attributes, and getLogContext reads its CUID.
     */
    private MQCSessionInfo remoteInfo = new MQCSessionInfo();
    private boolean open = false;
    /**
     * Key used in open() to look up this host's connection info from the session network.
     */
    private String cuid = null;

    final void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCUID() {
        return cuid;
    }

    private MQCWebConnection webConnection = new MQCWebConnection();
    public final MQCError error = new MQCError();

    /**
     * Serialises opening, the handshake and closing. The connecting flag is read outside it in
     * open() and isConnecting().
     */
    private final Object stateLock = new Object();
    private boolean connecting = false;

    private SessionAction listener = null;

    private MQCTimer pingTimer = null;

    /**
     * Package-private and not incremented in this class; startPingTimer zeroes both before
     * scheduling the ping task.
     */
    int pingErrorCount = 0;
    int pingSuccessCount = 0;

    /**
     * Attribute keys written into request and data payloads and read back from responses.
     */
    private static final String KEY_INIT = "_INIT";
    private static final String KEY_SESSION_INFO = "_SSON";
    private static final String KEY_SERVICE = "_SRV";
    private static final String KEY_CONNECTION_ID = "_CID";
    private static final String KEY_IS_DATA = "_ISD";
    private static final String KEY_STATUS = "_STS";

    public MQCConnection() {
        // openConnection may later replace webConnection with a legacy one, and it installs a
        // fresh delegate for that replacement.
        webConnection.setDelegate(new MQCConnection$_WebConnectionDelegate(this));
    }

    public MQCSessionInfo getRemoteInfo() {
        return remoteInfo;
    }

    public int sendServiceRequest(String service, MQCGenericInfo requestInfo, MQCGenericInfo responseInfo) {
        return sendServiceRequest(service, requestInfo, responseInfo, TIMEOUT_MS);
    }

    /**
     * Mutates requestInfo with the service name and a fixed connection id of 1. Returns 1 when not
     * open and 5 when the transport send fails; otherwise it returns the _STS attribute from the
     * response.
     */
    public int sendServiceRequest(String service, MQCGenericInfo requestInfo, MQCGenericInfo responseInfo, int timeout) {
        int status;
        if (isOpen()) {
            requestInfo.setAttributeString(KEY_SERVICE, service);
            requestInfo.setAttributeInt(KEY_CONNECTION_ID, 1);
            if (getWebConnection().sendRequest(requestInfo, responseInfo, timeout)) {
                status = responseInfo.getAttributeInt(KEY_STATUS);
            } else {
                status = 5;
                LOG.info("Service Request [HostId=" + getCUID() + ", Service=" + service + "] Failed");
            }
        } else {
            status = 1;
            LOG.info("Service Request [HostId=" + getCUID() + ", Service=" + service + "] Failed: No Connection");
        }
        return status;
    }

    public int sendServiceData(String service, MQCGenericInfo dataInfo) {
        // Defaults to channel data, so _ISD is sent as true.
        return sendServiceData(service, dataInfo, true);
    }

    /**
     * Fire-and-forget: returns 0 once the send succeeds, 5 if it fails and 1 when not open, and
     * reads no response.
     */
    public int sendServiceData(String service, MQCGenericInfo dataInfo, boolean channelData) {
        int status;
        if (isOpen()) {
            dataInfo.setAttributeString(KEY_SERVICE, service);
            dataInfo.setAttributeBool(KEY_IS_DATA, channelData);
            if (getWebConnection().sendData(dataInfo)) {
                status = 0;
            } else {
                status = 5;
            }
        } else {
            status = 1;
            LOG.info("Service Data [HostId=" + getCUID() + ", Service=" + service + "] Failed: No Connection");
        }
        return status;
    }

    /**
     * An attempt starts only when neither connecting nor open; otherwise it returns false and
     * leaves all state untouched. The listener is called once before and once after the attempt.
     */
    final boolean open() {
        boolean bStartConnecting = false;
        if (!connecting) {
            if (!isOpen()) {
                bStartConnecting = true;
            }
        }
        boolean bOK = false;
        if (bStartConnecting) {
            notifyListener();
        }
        synchronized (stateLock) {
            if (bStartConnecting) {
                connecting = true;
                MQCConnectionInfo conInfo;
                if ((conInfo = getSession().getNetwork().getConnectionInfo(getCUID())) != null) {
                    bOK = openConnection(conInfo);
                } else {
                    // When the network has no info for this CUID, the network's own error code is
                    // copied so callers see why.
                    error.setError(getSession().getNetwork().error.getError());
                }
                LOG.info("Open [HostId=" + getCUID() + "]" + ((bOK) ? " OK" : " Failed (Error:" + error.getError() + ")"));
                connecting = false;
            }
        }
        if (bStartConnecting) {
            notifyListener();
        }
        return bOK;
    }

    /**
     * Error codes: 20 if the web connection fails to open, 19 if a client init send fails, and -1
     * if a server gets no remote info in time. Any other code is the server's status. Every
     * failure closes the web connection.
     */
    final boolean openConnection(MQCConnectionInfo connectionInfo) {
        LOG.fine("Open [Id=" + connectionInfo.getConnectionId() + ", IsClient=" + connectionInfo.getClient() + "]...");
        boolean bOK = false;
        webConnection.setCompressionEnabled(false);
        synchronized (stateLock) {
            connectionInfo.setName("MQCC-" + connectionInfo.getConnectionId());
            error.clearError();
            open = false;
            // A major version of 2 swaps in the legacy connection, and that instance stays in use
            // for later calls.
            if (connectionInfo.getVersionInfo().getMajor() == 2) {
                webConnection = new MQCLegacyWebConnection();
                webConnection.setDelegate(new MQCConnection$_WebConnectionDelegate(this));
            }
            int status = 19;
            if (bOK = webConnection.open(connectionInfo)) {
                // isClient() reads the role from the info of the connection just opened.
                if (!isClient()) {
                    // Server side: wait for the client's init request to fill in the remote info
                    boolean bOK2 = false;
                    // The server waits at most 10 × 250 ms = 2.5 s. An interrupt ends the wait
                    // early and counts as a timeout (-1).
                    for(int i = 0; i < 10; ++i) {
                        try {
                            Thread.sleep(250);
                        } catch(InterruptedException e) {
                            break;
                        }
                        if (getRemoteInfo().hasAttributes()) {
                            // error was cleared at the start of this method, so the status is 0
                            // unless an error was set while waiting.
                            status = error.getError();
                            bOK2 = true;
                            break;
                        }
                    }
                    if (!bOK2) {
                        status = -1;
                    }
                } else {
                    MQCGenericInfo requestInfo = new MQCGenericInfo();
                    MQCGenericInfo responseInfo = new MQCGenericInfo();
                    requestInfo.setAttributeBool(KEY_INIT, true);
                    requestInfo.setAttributeInfo(KEY_SESSION_INFO, getSession().getInfo());
                    if (bOK = webConnection.sendRequest(requestInfo, responseInfo)) {
                        status = responseInfo.getAttributeInt(KEY_STATUS);
                        MQCGenericInfo remoteInfo;
                        // A response that carries session info counts as success even when its
                        // _STS is nonzero, because the status is forced to 0.
                        if ((remoteInfo = responseInfo.getAttributeInfo(KEY_SESSION_INFO)) != null) {
                            remoteInfo.copyTo(getRemoteInfo());
                            status = 0;
                        }
                    }
                }
                if (status != 0) {
                    error.setError(status);
                    bOK = false;
                }
            } else {
                error.setError(20);
            }
            if (!bOK) {
                webConnection.close();
            } else {
                open = true;
                // Utilities are started before the ping timer, and only after open is set, so
                // their service calls pass the isOpen check.
                syncUtilities(ACTION_START);
                startPingTimer();
            }
        }
        return bOK;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Acts only when open. If the session is still connected, the utilities are only reset and the
     * ping timer keeps running. Otherwise the timer stops, the utilities are stopped and
     * discarded, and the service listeners are cleared. The elapsed time includes any wait for
     * stateLock.
     */
    public void close() {
        long timestamp = System.currentTimeMillis();
        synchronized (stateLock) {
            if (isOpen()) {
                LOG.fine("Close " + getLogContext((String[])null) + "...");
                open = false;
                if (getSession().isConnected()) {
                    syncUtilities(ACTION_RESET);
                } else {
                    stopPingTimer();
                    syncUtilities(ACTION_STOP);
                }
                webConnection.close();
                long elapsed = System.currentTimeMillis() - timestamp;
                LOG.info("Close " + getLogContext((String[])null) + " OK [Elapsed=" + elapsed + "ms]");
                notifyListener();
            }
        }
    }

    public boolean isClient() {
        return webConnection.getInfo().getClient();
    }

    public void setListener(SessionAction l) {
        listener = l;
    }

    private void notifyListener() {
        // Reads the field once, so a concurrent setListener(null) between the check and the call
        // cannot cause a null dereference.
        SessionAction l;
        if ((l = listener) != null) {
            l.perform();
        }
    }

    public int getPingSuccessCount() {
        return pingSuccessCount;
    }

    public int getPingErrorCount() {
        return pingErrorCount;
    }

    private void startPingTimer() {
        // Only the client side pings, and a running timer is not replaced. The first ping runs
        // after 15 s and then every 15 s.
        if ((pingTimer == null) && isClient()) {
            pingErrorCount = 0;
            pingSuccessCount = 0;
            pingTimer = new MQCTimer("Connection");
            pingTimer.schedule(new PingTask(this), 15000L, 15000L);
            LOG.fine("start Ping Timer");
        }
    }

    private void stopPingTimer() {
        MQCTimer timer;
        if ((timer = pingTimer) != null) {
            // The field is cleared before cancel so a later startPingTimer can create a new timer.
            pingTimer = null;
            timer.cancel();
            LOG.fine("stop Ping Timer");
        }
    }

    private MQCWebConnection getWebConnection() {
        return webConnection;
    }

    /**
     * The copy-on-write list lets notifyServiceData iterate without a lock while listeners change.
     * listenerLock makes the contains-then-add in addServiceListener atomic, so no listener is
     * added twice.
     */
    List<MQCServiceListener> serviceListeners = new CopyOnWriteArrayList<>();
    private final Object listenerLock = new Object();

    public void addServiceListener(MQCServiceListener listener) {
        synchronized (listenerLock) {
            if (!serviceListeners.contains(listener)) {
                serviceListeners.add(listener);
            }
        }
    }

    private void clearServiceListeners() {
        synchronized (listenerLock) {
            serviceListeners.clear();
        }
    }

    private void notifyServiceData(String service, MQCGenericInfo dataInfo) {
        for(MQCServiceListener listener : serviceListeners) {
            listener.onServiceData(service, dataInfo);
        }
    }

    private Map<String, MQCUtility> tools = new ConcurrentHashMap<>();

    public List<MQCTool> getToolList() {
        // Builds a new list on each call holding only the utilities that are MQCTool instances.
        ArrayList list = new ArrayList();
        for(MQCUtility item : tools.values()) {
            MQCUtility o = item;
            if (o instanceof MQCTool) {
                list.add(o);
            }
        }
        return list;
    }

    public MQCTool getTool(String name) {
        // Upper-cases the lookup name, so a null name throws. The keys are the names exactly as
        // the tool manager lists them.
        name = name.toUpperCase();
        return (MQCTool)tools.get(name);
    }

    private Map<String, MQCUtility> services = new ConcurrentHashMap<>();

    public MQCService getService(String name) {
        // Same lookup rule as getTool. The cast fails if the stored utility is not an MQCService.
        name = name.toUpperCase();
        return (MQCService)services.get(name);
    }

    private static final int ACTION_START = 0;
    private static final int ACTION_RESET = 1;
    private static final int ACTION_STOP = 2;

    private void syncUtilities(int action) {
        // Server mode syncs only services; client mode syncs both services and tools.
        if (getSession().getServerMode()) {
            syncUtilityMap(services, getSession().getServiceManager(), action);
        } else {
            syncUtilityMap(services, getSession().getServiceManager(), action);
            syncUtilityMap(tools, getSession().getToolManager(), action);
        }
    }

    /**
     * START creates, binds and starts each utility the manager lists that is not yet in the map.
     * An existing one is reset if running and started otherwise. RESET resets all mapped
     * utilities. STOP also drops the service listeners, stops everything and empties the map, so
     * the next START creates fresh instances.
     */
    private void syncUtilityMap(Map<String, MQCUtility> tmpMap, MQCUtilityManager factory, int action) {
        if (action == ACTION_START) {
            for(String name : factory.getList()) {
                MQCUtility utility;
                if ((utility = tmpMap.get(name)) == null) {
                    if ((utility = factory.create(name)) != null) {
                        try {
                            // The utility is stored before it starts, so one whose start throws
                            // stays in the map and is retried by a later START.
                            tmpMap.put(name, utility);
                            utility.setConnection(this);
                            utility.start();
                        } catch(Throwable ex) {
                            LOG.info("Unable to start utility [Name=" + name + "]: " + ex.getMessage());
                        }
                    } else {
                        LOG.info("Unable to start utility [Name=" + name + "]");
                    }
                } else {
                    if (utility.isRunning()) {
                        utility.reset();
                    } else {
                        utility.start();
                    }
                }
            }
        } else if (action == ACTION_RESET) {
            for(MQCUtility item : tmpMap.values()) {
                item.reset();
            }
        } else if (action == ACTION_STOP) {
            synchronized (listenerLock) {
                serviceListeners.clear();
            }
            for(MQCUtility item : tmpMap.values()) {
                item.stop();
            }
            tmpMap.clear();
        }
    }

    String getLogContext(String[] items) {
        // Tolerates missing connection info: the id then stays 0 and the type is an empty string.
        MQCConnectionInfo conInfo = webConnection.getInfo();
        MQCSessionInfo session = getRemoteInfo();
        int id = 0;
        String hostId = "";
        String type = "";
        if (conInfo != null) {
            id = conInfo.getConnectionId();
            type = (conInfo.getClient()) ? "Client" : "Server";
        }
        if (session != null) {
            hostId = session.getCUID();
        }
        return MQCLogFormatter.formatAttributes(
            new String[] {
                "ID=" + NumberUtils.toPaddedHex(id, 8, false),
                "HostID=" + hostId,
                type
            },
            items
        );
    }

}
