/*
 * Base for tools reached over an MQCConnection: it builds app entries, launches tool instances for
 * apps and keeps the live instances in a map keyed by app id. launch checks tool support, account,
 * user, app and connection state in turn, then reuses or creates an instance, fills its parameters
 * and opens it, reporting the outcome through the inherited error code. Instances join the map via
 * addInstance and leave via removeInstance when they close; reset and stop forward to every
 * registered instance after the utility's own handling. All compound map access goes through one
 * lock object.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.lib.util.MQCIconManager;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MQCTool extends MQCUtility implements MQCServiceListener, MQCPublicApi {

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.Tool");

    private MQCIconManager iconManager = new MQCIconManager();

    /**
     * Guards compound steps on the instance map, such as the check-then-put in addInstance and the
     * loops in resetInstances and closeInstances.
     */
    private final Object lock = new Object();
    /**
     * Maps an instance id, which launch sets to the app id, to the registered instance.
     */
    private ConcurrentHashMap<String, MQCToolInstance> instances = new ConcurrentHashMap<>();

    public MQCIconManager getIconManager() {
        return iconManager;
    }

    /**
     * Passing false does not unregister anything; it only skips adding this tool as a service
     * listener.
     */
    protected void setServiceDataNotify(boolean state) {
        if (state) {
            getConnection().addServiceListener(this);
        }
    }

    public MQCAccountInfo getAccountInfo() {
        return getSession().getAccount().getInfo();
    }

    public MQCTool getToolById(String id) {
        return getConnection().getTool(id);
    }

    public String getUsername() {
        // Returns username of the session's account, or null without a session
        String username = null;
        MQCSession session;
        if ((session = getSession()) != null) {
            username = session.getAccount().getUserInfo().getUsername();
        }
        return username;
    }

    /**
     * Null when there is no connection; used as the host id of default app entries and in every
     * log prefix.
     */
    public String getRemoteCUID() {
        String hostCUID = null;
        MQCConnection connection;
        if ((connection = getConnection()) != null) {
            hostCUID = connection.getRemoteInfo().getCUID();
        }
        return hostCUID;
    }

    public MQCData getEncryptedCredentials() {
        // Returns the extended data of the session's account
        return getSession().getAccount().getDataEx();
    }

    public List<MQCAppInfo> getAppList() {
        // Generates an AppInfo by default
        // Can override in derived Tool classes and return any number of AppInfo(s)

        String remoteCUID = getRemoteCUID();

        MQCToolInfo toolInfo = (MQCToolInfo) getInfo();

        List<MQCAppInfo> list = new ArrayList<>();

        // The default entry points at the remote host by its CUID, which is null without a
        // connection, names this tool as the tool id and copies the tool's display title.
        MQCAppInfo appInfo = new MQCAppInfo();
        appInfo.setHostId(remoteCUID);
        appInfo.setToolId(getName());
        appInfo.getDisplayInfo().setTitle(toolInfo.getDisplayInfo().getTitle());
        list.add(appInfo);

        return list;
    }

    public void updateAppList(List<MQCAppInfo> list) {
        // Optional
    }

    /**
     * Subclasses enable or disable a user for this tool and report success; launch calls it with
     * true for non-legacy apps and only logs the result.
     */
    public abstract boolean setUserEnabled(String username, boolean state);

    public MQCToolInstance launch(MQCAppInfo appInfo) {
        // Creates and opens a tool instance, or activates and returns the existing instance associated with the app
        // App can include additional tool parameters
        MQCToolInstance instance = null;
        MQCToolInfo toolInfo = (MQCToolInfo) getInfo();
        // Apps without an id get one from their hash code, e.g. hashCode 41023 gives "41023", so
        // the instance map can key on it and a later launch of the same object finds the same
        // instance.
        if (appInfo.getId() == null) {
            appInfo.setId("" + appInfo.hashCode());
        }
        String username = getUsername();

        // Each failed check sets its own error code: 21 unsupported tool, 7 expired account, 23
        // user neither enabled nor in status 2, 24 disabled app, 1 closed connection, 10 no
        // instance could be created.
        if (((MQCToolInfo) getInfo()).isSupported()) {
            if (!getSession().getAccount().getInfo().getExpired()) {
                MQCUserInfo userInfo = getSession().getUserManager().getUser(getUsername());
                if (userInfo.isEnabled() || (userInfo.getStatus() == 2)) {
                    boolean enableApp = appInfo.isEnabled();
                    if (enableApp) {
                        MQCConnection conn = getConnection();

                        if (conn.isOpen()) {
                            // An instance already registered for this app id is activated and
                            // returned instead of creating a second one.
                            if ((instance = getInstance(appInfo)) != null) {
                                instance.activate();
                                error.setError(0);
                            } else if ((instance = ((MQCToolInfo) getInfo()).createToolInstance()) != null) {
                                // The new instance gets this tool and the app's id, so it
                                // registers under the key getInstance looks up.
                                instance.setTool(this);
                                instance.setId(appInfo.getId());
                                MQCParameterManager paramManager = instance.getParameterManager();

                                // Set session params for this instance
                                paramManager.setParamValue(MQCToolInfo.ATTR_USERNAME, getUsername());
                                paramManager.setParamValue(MQCToolInfo.ATTR_APP_TITLE, appInfo.getDisplayInfo().getTitle());
                                paramManager.setParamValue(MQCToolInfo.ATTR_APP_NAME, appInfo.getName());

                                // Parameters are written in order: session values, tool params,
                                // the tool's app params, then the app's own params, so for a
                                // shared id the later lists write after the earlier ones.
                                Collection<MQCParameterInfo> paramList;

                                // Merge the following parameter lists and set the resulting values
                                if ((paramList = toolInfo.getToolParamManager().getParameterList()) != null) {
                                    for (MQCParameterInfo info : paramList) {
                                        paramManager.setParamValue(info.getId(), info.getValue());
                                    }
                                }
                                if ((paramList = toolInfo.getAppParamManager().getParameterList()) != null) {
                                    for (MQCParameterInfo info : paramList) {
                                        paramManager.setParamValue(info.getId(), info.getValue());
                                    }
                                }
                                if ((paramList = appInfo.getParamManager().getParameterList()) != null) {
                                    for (MQCParameterInfo info : paramList) {
                                        paramManager.setParamValue(info.getId(), info.getValue());
                                    }
                                }

                                // Check compatibility
                                boolean legacy = appInfo.getLegacy();
                                // The result of setUserEnabled is only logged; a false result does
                                // not stop the launch.
                                if (!legacy) {

                                    boolean usrEnabled = setUserEnabled(username, true);
                                    log(usrEnabled ? Level.FINE : Level.INFO, "UserEnabled [Username=" + username + "]" + (usrEnabled ? "OK" : "Failed"));
                                } else {
                                    log(Level.FINE, "EnableApp Failed: Not Supported on Legacy servers");
                                }
                                // Only an instance that opens is registered. When open fails
                                // without setting its own error, -1 is used so the caller still
                                // sees a nonzero code.
                                if (instance.open()) {
                                    addInstance(instance);
                                    error.setError(0);
                                } else {
                                    error.setError(instance.error.getError());
                                    if (error.getError() == 0) {
                                        error.setError(-1);
                                    }
                                }
                                // Any nonzero error here means the built instance is dropped and
                                // null is returned.
                                if (error.getError() != 0) {
                                    instance = null;
                                }
                            } else {
                                error.setError(10);
                            }
                        } else {
                            error.setError(1);
                        }
                    } else {
                        error.setError(24);
                    }
                } else {
                    error.setError(23);
                }
            } else {
                error.setError(7);
            }
        } else {
            error.setError(21);
        }
        // Success logs at INFO, failures at FINE together with the error code.
        if (instance != null) {
            log(Level.INFO, "Launch OK");
        } else {
            log(Level.FINE, "Launch Failed (Error:" + error.getError() + ")");
        }
        return instance;
    }

    public boolean isConnected() {
        return getConnection().isOpen();
    }

    public int sendServiceRequest(String serviceId, MQCGenericInfo request, MQCGenericInfo response) {
        return getConnection().sendServiceRequest(serviceId, request, response);
    }

    public int sendServiceData(String serviceId, MQCGenericInfo data) {
        return getConnection().sendServiceData(serviceId, data, true);
    }

    // *** Callbacks ***

    // Callback when service data is received
    @Override
    public void onServiceData(String serviceId, MQCGenericInfo data) {

    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void reset() {
        // The utility resets first, then each registered instance; instances that are not open
        // only log a warning.
        super.reset();
        resetInstances();
    }

    @Override
    public void stop() {
        // Stopping the tool closes every registered instance and empties the map.
        super.stop();
        closeInstances();
    }

    // *** Instance Management ***
    public int getInstanceCount() {
        return instances.size();
    }

    public MQCToolInstance getInstance(MQCAppInfo appInfo) {

        String appId = appInfo.getId();

        // ConcurrentHashMap.get throws on a null key, so a null app id returns null before the
        // lookup.
        if (appId == null) {
            return null;
        }
        synchronized (lock) {
            return instances.get(appId);
        }
    }

    protected void addInstance(MQCToolInstance instance) {
        String instanceId = instance.getId();

        instance.setTool(this);
        synchronized (lock) {
            // An instance whose id is already present is not stored; the first stays registered
            // and only a warning is logged, though the rejected instance still points at this
            // tool.
            if (!instances.containsKey(instanceId)) {
                instance.setId(instanceId);
                instances.put(instanceId, instance);
                log(Level.FINE, "Instance Add [Id=" + instanceId + "] OK");
            } else {
                log(Level.WARNING, "Instance Add [Id=" + instanceId + "] Failed: Already registered");
            }
        }
    }

    private void resetInstances() {
        synchronized (lock) {
            for (MQCToolInstance instance : instances.values()) {
                instance.reset();
            }
        }
        log(Level.FINE, "Instances Reset OK");
    }

    private void closeInstances() {
        synchronized (lock) {
            // Each close calls back into removeInstance, which takes the same lock; Java monitors
            // are reentrant, so this thread re-enters it, and the map's iterator tolerates
            // removals during the loop. clear then drops any instances that were not open.
            for (MQCToolInstance instance : instances.values()) {
                instance.close();
            }
            instances.clear();
        }
        log(Level.FINE, "Instances Close OK");
    }

    /**
     * Package-private so that instances closing through close remove themselves; an id not in the
     * map leaves it unchanged.
     */
    final void removeInstance(MQCToolInstance instance) {
        synchronized (lock) {
            String ID = instance.getId();
            instances.remove(ID);
            log(Level.FINE, "Instance Remove [ID=" + ID + "] OK");
        }
    }

    protected void log(Level level, String message) {
        // Example prefix: host "H1", tool "ping" and two instances give "[HostId=H1, Tool=ping,
        // Instances=2] Launch OK".
        String item = "HostId=" + getRemoteCUID();
        String out = "[" + item;
        item = "Tool=" + getName();
        out += ", " + item;
        out += ", Instances=" + instances.size();
        out += "]";
        out += " " + message;
        logger.log(level, out);
    }
}
