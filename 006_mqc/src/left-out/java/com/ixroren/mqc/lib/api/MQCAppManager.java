/*
 * Keeps the session's list of apps and pushes it to every tool on every connection. A refresh
 * fetches the full list from the network, merges it into the stored list and then sends that list
 * to the tools. Publish, save, remove and user-app updates first refuse with error 7 when the
 * account has expired. They then call the network and refresh on success, and all except remove
 * also enable the app's users on the matching host tool. On failure the network's error code is
 * copied into this manager's error. Lookups by id, user or host scan the stored list.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.util.ListMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCAppManager extends MQCManager {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.AppManager");

    /**
     * Copy-on-write, so the loops in the lookups and in the pushes to tools walk a snapshot and do
     * not throw ConcurrentModificationException while a merge or clear changes the list.
     */
    private List<MQCAppInfo> appList = new CopyOnWriteArrayList();

    @Override
    protected void onReset() {
        appList.clear();
    }

    @Override
    protected boolean onRefresh() {
        boolean status = false;
        List<MQCAppInfo> tmpList;
        // A null result from the network marks failure; a non-null list, even an empty one, is
        // merged and counts as success.
        if ((tmpList = getSession().getNetwork().fetchAppList(null)) != null) {
            // appList is not reassigned here, so whatever the merge changes lands in the same list
            // object that getAppList hands out.
            ListMerger.mergeLists(appList, tmpList, true);
            updateAppList(appList);
            status = true;
        } else {
            error.setError(getSession().getNetwork().error.getError());
        }
        if (!status) {
            LOG.info("refresh [Error=" + error.getError() + ", Count=" + appList.size() + "] Failed");
        } else {
            LOG.info("refresh [Count=" + appList.size() + "] OK");
        }
        return status;
    }

    @Override
    protected void onSessionEvent(int event) {
        // Every session event, whatever its code, re-sends the whole stored list to all tools.
        updateAppList(appList);
    }

    /**
     * Wraps one app in a one-element list so that tools receive the same list-based call as a full
     * update.
     */
    public void updateAppList(MQCAppInfo app) {
        ArrayList<MQCAppInfo> list = new ArrayList();
        list.add(app);
        updateAppList(list);
    }

    /**
     * The parameter hides the field, so only the given apps are sent, and each tool of each
     * connection receives the same list object.
     */
    public void updateAppList(List<MQCAppInfo> appList) {
        List<MQCConnection> connectionList = getSession().getConnectionList();
        for(MQCConnection connection : connectionList) {
            List<MQCTool> toolList = connection.getToolList();
            for(MQCTool tool : toolList) {
                tool.updateAppList(appList);
            }
        }
    }

    public MQCAppInfo getApp(String appId) {
        MQCAppInfo result = null;
        for(MQCAppInfo appInfo : appList) {
            // There is no break, so when several entries share an id the last one wins; a null
            // appId throws NullPointerException.
            if (appId.equals(appInfo.getId())) {
                result = appInfo;
            }
        }
        return result;
    }

    public boolean publishApp(MQCAppInfo appInfo) {
        boolean status = false;
        // While the account has expired, error 7 is set and nothing is sent to the network; the
        // same check opens save, remove and updateUserApps.
        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }
        String appId;
        if ((appId = getSession().getNetwork().saveApp(appInfo)) != null) {
            // The id is set before enableToolUsers. Enabling reads only the host, the tool and the
            // user list, so this order does not change which users get enabled.
            appInfo.setId(appId);
            enableToolUsers(Collections.singletonList(appInfo));
            status = true;
        }
        if (!status) {
            error.setError(getSession().getNetwork().error.getError());
        } else {
            refresh();
        }
        return status;
    }

    /**
     * Same steps as publishApp, except that the id is assigned after users are enabled; since
     * enabling ignores the id, both orders enable the same users.
     */
    public boolean saveApp(MQCAppInfo appInfo) {
        boolean status = false;
        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }
        String appId;
        if ((appId = getSession().getNetwork().saveApp(appInfo)) != null) {
            enableToolUsers(Collections.singletonList(appInfo));
            appInfo.setId(appId);
            status = true;
        }
        if (!status) {
            error.setError(getSession().getNetwork().error.getError());
        } else {
            refresh();
        }
        return status;
    }

    public boolean removeApp(MQCAppInfo appInfo) {
        boolean status = false;
        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }
        String appId;
        // An app with no id is not sent to the network; it still takes the failure path below,
        // which copies the network's current error code.
        if (((appId = appInfo.getId()) != null) && getSession().getNetwork().removeApp(appInfo)) {
                status = true;
        }
        if (!status) {
            error.setError(getSession().getNetwork().error.getError());
        } else {
            refresh();
        }
        return status;
    }

    /**
     * Returns the stored list itself and not a copy, so callers see later merges and clears.
     */
    public synchronized List<MQCAppInfo> getAppList() {
        return appList;
    }

    public List<MQCAppInfo> getUserAppList(String username) {
        List<MQCAppInfo> appList = getAppList();
        ArrayList<MQCAppInfo> list = new ArrayList();
        if (appList != null) {
            for(MQCAppInfo appInfo : appList) {
                List<String> tmpList;
                if ((tmpList = appInfo.getUserList()) != null) {
                    for(String user : tmpList) {
                        // The match ignores case, and an app is added once for each matching
                        // entry, so a user listed twice yields that app twice.
                        if (user.equalsIgnoreCase(username)) {
                            list.add(appInfo);
                        }
                    }
                }
            }
        }
        return list;
    }

    public List<MQCAppInfo> getHostAppList(String hostId) {
        List<MQCAppInfo> appList = getAppList();
        ArrayList<MQCAppInfo> list = new ArrayList();
        if (appList != null) {
            for(MQCAppInfo appInfo : appList) {
                // Host ids are compared ignoring case; an app whose host id is null throws
                // NullPointerException here.
                if (appInfo.getHostId().equalsIgnoreCase(hostId)) {
                    list.add(appInfo);
                }
            }
        }
        return list;
    }

    public boolean updateUserApps(String username, List<MQCAppInfo> appList) {
        boolean status = false;
        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }
        if (getSession().getNetwork().updateUserApps(username, appList)) {
            // Local entries gain the user only after the network accepts the change, so a failed
            // call leaves them as they were.
            for(MQCAppInfo tmpInfo : appList) {
                tmpInfo.addUser(username);
            }
            enableToolUsers(appList);
            status = true;
        }
        if (!status) {
            error.setError(getSession().getNetwork().error.getError());
        } else {
            refresh();
        }
        return status;
    }

    /**
     * For each app it finds the connection for the app's host and the tool for its tool id, and
     * skips the app when either is missing. It then enables every user in the app's user list on
     * that tool and logs only the enables that return true.
     */
    private void enableToolUsers(List<MQCAppInfo> appList) {
        for(MQCAppInfo appInfo : appList) {
            MQCTool tool;
            String hostId = appInfo.getHostId();
            MQCConnection connection;
            if ((connection = getSession().getConnection(hostId)) != null) {
                String toolId = appInfo.getToolId();
                if ((tool = connection.getTool(toolId)) != null) {
                    for(String userId : appInfo.getUserList()) {
                        if (tool.setUserEnabled(userId, true)) {
                            LOG.info("Tool Enable User [Tool=" + toolId + ", Username=" + userId + "] OK");
                        }
                    }
                }
            }
        }
    }

}
