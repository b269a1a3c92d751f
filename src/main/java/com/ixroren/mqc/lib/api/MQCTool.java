/*
 * Base for a tool that works over the connection and session returned by getConnection and
 * getSession: it builds the app entries a client can launch, launches or reactivates instances of
 * its tool class, and keeps the live instances in a map keyed by app id. launch checks device
 * support, account expiry, the user, the app's enabled flag and the connection in that order. It
 * then either reuses the instance stored under the app's id or creates, parameterises and opens a
 * new one, recording the outcome in the error field. reset and stop extend the inherited lifecycle
 * so they reach every registered instance, and service traffic is passed straight to the
 * connection.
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

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.Tool");

    public MQCTool() {
        m_pIconManager = new MQCIconManager();
    }

    private MQCIconManager m_pIconManager;

    public MQCIconManager getIconManager() {
        return m_pIconManager;
    }

    /**
     * Registers this tool as a service listener so onServiceData receives pushed data; passing
     * false removes nothing, so an earlier registration stays in place.
     */
    protected void setServiceDataNotify(boolean bNotify) {
        if (bNotify == true) {
            MQCConnection pConnection = getConnection();
            pConnection.addServiceListener(this);
        }
    }

    public MQCAccountInfo getAccountInfo() {
        return getSession().getAccount().getInfo();
    }

    /**
     * Looks up another tool through the connection by id; the result does not come from this
     * tool's instance map.
     */
    public MQCTool getToolById(String strToolId) {
        MQCConnection pConnection = getConnection();
        return pConnection.getTool(strToolId);
    }

    public void resetSessionInfo() {

    }

    public boolean checkRemoteSession(MQCShortcut pShortcut) {
        return false;
    }

    public boolean stopRemoteSession(MQCShortcut pShortcut) {
        return false;
    }

    /**
     * Returns null when there is no session; when there is one, its account and user info are
     * assumed present.
     */
    public String getUsername() {
        String strUsername = null;

        MQCSession pSession = getSession();

        if (pSession != null) {
            strUsername = pSession.getAccount().getUserInfo().getUsername();
        }

        return strUsername;
    }

    /**
     * Null when there is no connection, which log then prints as HostId=null.
     */
    public String getRemoteCUID() {
        String strCUID = null;
        MQCConnection pConnection = getConnection();
        if (pConnection != null) {
            strCUID = pConnection.getRemoteInfo().getCUID();
        }
        return strCUID;
    }

    public MQCData getEncryptedCredentials() {
        return getSession().getAccount().getDataEx();
    }

    public List<MQCAppInfo> getAppList() {
        return getAppList(null);
    }

    /**
     * Builds at most one launchable entry. The requested shortcut type is looked up first and, if
     * absent, the default type under the null key; with neither, the list comes back empty.
     * Example: asking for type "x" that the tool info lacks uses the default type's title and
     * icon, while the entry still records "x" as its shortcut type. onSetupShortcutDefault can
     * adjust the entry before it is added.
     */
    public List<MQCAppInfo> getAppList(String strType) {
        MQCToolInfo pToolInfo = (MQCToolInfo) getInfo();
        MQCToolShortcutTypeInfo pShortcutTypeInfo = pToolInfo.getShortcutType(strType);
        if (pShortcutTypeInfo == null) {
            pShortcutTypeInfo = pToolInfo.getShortcutType(null);
        }

        List<MQCAppInfo> pAppList = new ArrayList<>();

        if (pShortcutTypeInfo != null) {
            String strCUID = getRemoteCUID();

            MQCAppInfo pAppInfo = new MQCAppInfo();
            pAppInfo.setHostId(strCUID);
            pAppInfo.setToolId(getName());
            pAppInfo.setShortcutType(strType);
            pAppInfo.getDisplayInfo().setTitle(pShortcutTypeInfo.getDisplayInfo().getTitle());
            pAppInfo.getDisplayInfo().setIconID(pShortcutTypeInfo.getDisplayInfo().getIconID());
            pToolInfo.onSetupShortcutDefault(pAppInfo);
            pAppList.add(pAppInfo);
        }

        return pAppList;
    }

    public void updateAppList(List<MQCAppInfo> pAppList) {

    }

    /**
     * Implemented per tool; launch calls it with true for the current username before opening a
     * new instance of a non-legacy app, and only logs the result.
     */
    public abstract boolean setUserEnabled(String strUsername, boolean bEnabled);

    /**
     * Returns the reused or newly opened instance, or null, in which case the error field holds
     * the reason.
     */
    public MQCToolInstance launch(MQCAppInfo pAppInfo) {
        MQCToolInstance pInstance = null;
        MQCToolInfo pToolInfo = (MQCToolInfo) getInfo();

        // The app id is the key into the instance map, so an app without one gets its hash code as
        // text, e.g. hashCode 48213 gives "48213"; later launches with the same MQCAppInfo object
        // keep that id and find the same instance.
        if ((pAppInfo.getId() == null)) {
            pAppInfo.setId("" + pAppInfo.hashCode());
        }

        String strUsername = getUsername();

        if (((MQCToolInfo) getInfo()).isSupported() == true) {
            //Check session status
            if (getSession().getAccount().getInfo().getExpired() == false) {
                // The user record is fetched by the session's own username; the next check lets it
                // through when it is enabled or when its status equals 2, even if it is disabled.
                MQCUserInfo pUserInfo = getSession().getUserManager().getUser(getUsername());

                //Validate User
                if ((pUserInfo.isEnabled() == true) ||
                        (pUserInfo.getStatus() == 2)) {

                    //Check if tool is enabled
                    if (pAppInfo.isEnabled() == true) {
                        MQCConnection pConnection = getConnection();

                        //Check connection
                        if (pConnection.isOpen() == true) {
                            //Check if already running
                            pInstance = getInstance(pAppInfo);

                            // Reuse path: the existing instance's parameters are rewritten from
                            // the current app info before activation, so title, name or parameter
                            // changes since the first launch take effect. The value activate()
                            // returns is not consulted, and error is set to none either way.
                            if (pInstance != null) {
                                //Setup Parameters
                                MQCParameterManager pParameterManager = pInstance.getParameterManager();
                                // The fixed attributes are written first, then the tool-level
                                // list, the app-level list and finally this app entry's own list,
                                // so an id repeated in a later list is written after the earlier
                                // one.
                                pParameterManager.setParamValue(MQCToolInfo.ATTR_USERNAME, getUsername());
                                pParameterManager.setParamValue(MQCToolInfo.ATTR_APP_TITLE, pAppInfo.getDisplayInfo().getTitle());
                                pParameterManager.setParamValue(MQCToolInfo.ATTR_APP_NAME, pAppInfo.getName());

                                //Get param lists
                                Collection<MQCParameterInfo> pParamList;

                                //Setup Tool, App and Shortcut Parameters
                                pParamList = pToolInfo.getToolParamManager().getParameterList();
                                if (pParamList != null) {
                                    for (MQCParameterInfo pParam : pParamList) {
                                        pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                    }
                                }

                                pParamList = pToolInfo.getAppParamManager().getParameterList();
                                if (pParamList != null) {
                                    for (MQCParameterInfo pParam : pParamList) {
                                        pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                    }
                                }

                                pParamList = pAppInfo.getParamManager().getParameterList();
                                if (pParamList != null) {
                                    for (MQCParameterInfo pParam : pParamList) {
                                        pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                    }
                                }

                                //Activate Instance
                                pInstance.activate();
                                error.setError(MQCError.MQCErrorNone);
                            } else {
                                //Create application using tool instance class
                                pInstance = ((MQCToolInfo) getInfo()).createToolInstance();

                                // New-instance path: the instance is tied to this tool and given
                                // the app id before its parameters are set, so its log lines and
                                // its later map entry carry that id.
                                if (pInstance != null) {
                                    pInstance.setTool(this);
                                    pInstance.setId(pAppInfo.getId());

                                    //Setup Parameters
                                    MQCParameterManager pParameterManager = pInstance.getParameterManager();
                                    pParameterManager.setParamValue(MQCToolInfo.ATTR_USERNAME, getUsername());
                                    pParameterManager.setParamValue(MQCToolInfo.ATTR_APP_TITLE, pAppInfo.getDisplayInfo().getTitle());
                                    pParameterManager.setParamValue(MQCToolInfo.ATTR_APP_NAME, pAppInfo.getName());

                                    //Get param lists
                                    Collection<MQCParameterInfo> pParamList;

                                    //Setup Tool, App and Shortcut Parameters
                                    pParamList = pToolInfo.getToolParamManager().getParameterList();
                                    if (pParamList != null) {
                                        for (MQCParameterInfo pParam : pParamList) {
                                            pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                        }
                                    }

                                    pParamList = pToolInfo.getAppParamManager().getParameterList();
                                    if (pParamList != null) {
                                        for (MQCParameterInfo pParam : pParamList) {
                                            pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                        }
                                    }

                                    pParamList = pAppInfo.getParamManager().getParameterList();
                                    if (pParamList != null) {
                                        for (MQCParameterInfo pParam : pParamList) {
                                            pParameterManager.setParamValue(pParam.getId(), pParam.getValue());
                                        }
                                    }

                                    //Enable User (if allowed)
                                    if (pAppInfo.getLegacy() == false) {
                                        // Enabling happens before open, so the user is already
                                        // enabled when onOpen runs; a failure is only logged at
                                        // INFO and does not stop the launch.
                                        boolean bSuccess = setUserEnabled(strUsername, true);
                                        log(bSuccess ? Level.FINE : Level.INFO, "UserEnabled [Username=" + strUsername  + "]" + (bSuccess ? "OK" : "Failed"));
                                    } else {
                                        //User enabling is not supported on legacy servers
                                        log(Level.FINE, "EnableApp Failed: Not Supported on Legacy servers");
                                    }

                                    // Only an instance that opened is registered. On failure the
                                    // instance's own error is copied, and if that reads none the
                                    // launch is marked unknown, so a null return never comes with
                                    // MQCErrorNone.
                                    if (pInstance.open() == true) {
                                        addInstance(pInstance);
                                        error.setError(MQCError.MQCErrorNone);
                                    } else {
                                        error.setError(pInstance.error.getError());
                                        if (error.getError() == MQCError.MQCErrorNone) {
                                            error.setError(MQCError.MQCErrorUnknown);
                                        }
                                    }

                                    // Any error other than none drops the new instance so the
                                    // caller gets null; it was never added to the map.
                                    if (error.getError() != MQCError.MQCErrorNone) {
                                        pInstance = null;
                                    }
                                } else {
                                    error.setError(MQCError.MQCErrorInvalidTool);
                                }
                            }
                        } else {
                            error.setError(MQCError.MQCErrorNoConnection);
                        }
                    } else {
                        error.setError(MQCError.MQCErrorDisabledApp);
                    }
                } else {
                    error.setError(MQCError.MQCErrorDisabledUser);
                }
            } else {
                error.setError(7);
            }
        } else {
            error.setError(MQCError.MQCErrorDeviceNotSupported);
        }

        if (pInstance != null) {
            log(Level.FINE, "Launch OK");
        } else {
            log(Level.WARNING, "Launch Failed (Error:" + error.getError() + ")");
        }

        return pInstance;
    }

    public boolean isConnected() {
        MQCConnection pConnection = getConnection();
        return pConnection.isOpen();
    }

    /**
     * Returns whatever status code the connection gives for the request.
     */
    public int sendServiceRequest(String strServiceName, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
        MQCConnection pConnection = getConnection();
        return pConnection.sendServiceRequest(strServiceName, pRequest, pResponse);
    }

    public int sendServiceData(String strServiceName, MQCGenericInfo pData) {
        MQCConnection pConnection = getConnection();
        return pConnection.sendServiceData(strServiceName, pData, true);
    }

    /**
     * Does nothing here; subclasses override it to handle data that arrives after
     * setServiceDataNotify(true).
     */
    @Override
    public void onServiceData(String strService, MQCGenericInfo pDataInfo) {

    }

    @Override
    public void start() {
        super.start();

    }

    /**
     * The inherited reset runs first, then every registered instance is reset; the instances stay
     * in the map.
     */
    @Override
    public void reset() {
        super.reset();

        resetAllInstances();
    }

    /**
     * The inherited stop runs first, then every instance is closed and the map is emptied.
     */
    @Override
    public void stop() {
        super.stop();
        closeAllInstances();
    }

    //Instance Management--------------------
    private final Object InstanceSync = new Object();
    /**
     * Maps an app id to its running instance. Reads also go through InstanceSync, so lookups are
     * ordered with adds, removals and the bulk reset and close.
     */
    private ConcurrentHashMap<String, MQCToolInstance> m_pInstanceMap = new ConcurrentHashMap<>();

    public int getInstanceCount() {
        return m_pInstanceMap.size();
    }

    /**
     * Returns the map's live values view rather than a copy, so it reflects later adds and
     * removals.
     */
    public Collection<MQCToolInstance> getInstanceList() {
        return m_pInstanceMap.values();
    }

    /**
     * An app without an id has no instance; launch assigns an id before calling this.
     */
    public MQCToolInstance getInstance(MQCAppInfo pAppInfo) {
        MQCToolInstance instance;
        String strKey = pAppInfo.getId();
        if (strKey == null) {
            return null;
        }

        synchronized (InstanceSync) {
            instance = m_pInstanceMap.get(strKey);
        }
        return instance;
    }

    /**
     * Ties the instance to this tool before registering it. An instance whose id is already
     * present is only logged and not stored, so the first one stays reachable.
     */
    protected void addInstance(MQCToolInstance pInstance) {
        String strId = pInstance.getId();
        pInstance.setTool(this);

        synchronized (InstanceSync) {
            if (!m_pInstanceMap.containsKey(strId)) {
                pInstance.setId(strId);
                m_pInstanceMap.put(strId, pInstance);
                log(Level.FINE, "Instance Add [Id=" + strId + "] OK");
            } else {
                log(Level.WARNING, "Instance Add [Id=" + strId + "] Failed: Already registered");
            }
        }
    }

    private void resetAllInstances() {
        synchronized (InstanceSync) {
            for (MQCToolInstance pInstance : m_pInstanceMap.values()) {
                pInstance.reset();
            }
        }
        log(Level.FINE, "Instances Reset OK");
    }

    /**
     * Each close() calls back into removeInstance, which re-enters InstanceSync on the same thread
     * and removes entries while the map is being iterated; ConcurrentHashMap iterators tolerate
     * that. clear() then drops anything left, such as instances that were not open and so never
     * removed themselves.
     */
    private void closeAllInstances() {
        synchronized (InstanceSync) {
            for (MQCToolInstance pInstance : m_pInstanceMap.values()) {
                pInstance.close();
            }
            m_pInstanceMap.clear();
        }
        log(Level.FINE, "Instances Close OK");
    }

    /**
     * Called from MQCToolInstance.close; being package-private, it is reachable only from classes
     * in this package.
     */
    void removeInstance(MQCToolInstance pInstance) {
        synchronized (InstanceSync) {
            String strKey = pInstance.getId();
            m_pInstanceMap.remove(strKey);
            log(Level.FINE, "Instance Remove [ID=" + strKey + "] OK");
        }
    }

    /**
     * Appends a context suffix, e.g. "Launch OK [HostId=abc, Tool=t1, Instances=1]"; the count is
     * read without InstanceSync, so it can lag a concurrent change.
     */
    protected void log(Level pLevel, String strMessage) {
        String strInfo = "[";
        strInfo += "HostId=" + getRemoteCUID();
        strInfo += ", ";
        strInfo += "Tool=" + getName();
        strInfo += ", ";
        strInfo += "Instances=" + m_pInstanceMap.size();
        strInfo += "]";
        log.log(pLevel, strMessage + " " + strInfo);
    }
}
