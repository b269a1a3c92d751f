/*
 * Links a dashboard entry to an app on a host and derives its live state from the dashboard's
 * session. getToolInstance walks session, connection and tool to find the running instance for the
 * app, and getStatus combines session, connection, host and tool support into one of the STATUS
 * values. Both need setDashboard and setAppInfo called first, since they dereference both without
 * checks.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCInfo;

public class MQCShortcut extends MQCInfo {

    public static final int STATUS_UNSUPPORTED = 0;
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_ONLINE = 2;
    public static final int STATUS_OFFLINE = 3;
    public static final int STATUS_AVAILABLE = 4;

    // References
    private MQCAppInfo appInfo = null;
    private MQCDashboard dashboard = null;

    public void setDashboard(MQCDashboard dashboard) {
        this.dashboard = dashboard;
    }

    public MQCDashboard getDashboard() {
        return dashboard;
    }

    public void setAppInfo(MQCAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public MQCAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Returns null unless the session is connected, a connection to the app's host is returned and
     * that connection knows the app's tool id; otherwise returns the tool's instance for this app,
     * which may itself be null.
     */
    public MQCToolInstance getToolInstance() {
        // Returns tool instance associated with this shortcut
        MQCToolInstance instance = null;
        MQCSession session = getDashboard().getSession();

        if (session.isConnected()) {
            MQCAppInfo appInfo = getAppInfo();
            MQCConnection connection = session.getConnection(appInfo.getHostId(), true);
            if (connection != null) {
                MQCTool tool;
                if ((tool = connection.getTool(appInfo.getToolId())) != null) {
                    instance = tool.getInstance(appInfo);
                }
            }
        }
        return instance;
    }

    public boolean isActive() {
        return getToolInstance() != null;
    }

    public int getStatus() {
        // Returns status of the shortcut based on whether it is online, offline or its host is checking for reachability

        int status;
        MQCSession session = getDashboard().getSession();

        // A disconnected session yields OFFLINE at once, before the support check below, so even
        // an unsupported tool shows as offline here.
        if (!session.isConnected()) {
            return STATUS_OFFLINE;
        }
        {
            MQCAppInfo appInfo = getAppInfo();

            // Legacy apps are not checked against any connection and count as AVAILABLE.
            if (!appInfo.getLegacy()) {
                String hostId = appInfo.getHostId();
                MQCHostInfo hostInfo = session.getHostManager().getHostInfo(hostId);
                MQCConnection connection;
                // Host info matters only when no connection exists: a known host gives CHECKING,
                // an unknown one OFFLINE. With a connection, connecting gives CHECKING, open gives
                // ONLINE and anything else OFFLINE.
                if ((connection = session.getConnection(appInfo.getHostId(), true)) != null) {
                    if (!connection.isConnecting()) {
                        if (connection.isOpen()) {
                            status = STATUS_ONLINE;
                        } else {
                            status = STATUS_OFFLINE;
                        }
                    } else {
                        status = STATUS_CHECKING;
                    }
                } else if (hostInfo == null) {
                    status = STATUS_OFFLINE;
                } else {
                    status = STATUS_CHECKING;
                }
            } else {
                status = STATUS_AVAILABLE;
            }
        }

        MQCToolInfo toolInfo = (MQCToolInfo) session.getToolManager().getInfo(getAppInfo().getToolId());

        // A missing or unsupported tool overrides any status above, e.g. an open connection
        // (ONLINE) to a tool whose isSupported is false ends as UNSUPPORTED.
        if (toolInfo == null || !toolInfo.isSupported()) {
            status = STATUS_UNSUPPORTED;
        }

        return status;
    }

    @Override
    public void copy(MQCInfo source) {
        // Only the app info is taken from another shortcut; the dashboard reference stays, and a
        // source that is not a shortcut changes nothing.
        if (source instanceof MQCShortcut) {
            MQCShortcut fromShortcut = (MQCShortcut) source;
            setAppInfo(fromShortcut.getAppInfo());
        }
    }
}
