/*
 * Keeps the session's app list and cloud shortcut list in step with the web service and cloud
 * model, and pushes apps to the tools of every connection. A refresh reloads shortcuts, then
 * fetches apps, merges them into the live list and hands each tool the apps whose protocol it
 * supports. Publish, save, remove and user assignment first check whether the account has expired,
 * then call the web service and refresh again on success; all but remove also enable the apps'
 * users on the matching tool. Failures copy the web service's error code into the inherited error
 * holder.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.model.cloud.MQCCloudShortcutInfo;
import com.ixroren.mqc.model.json.MQCJSONModelItemList;
import com.ixroren.mqc.util.MQCInfoListUtil;
import com.ixroren.mqc.util.MQCResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCAppManager
    extends MQCManager {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.AppManager");

    /**
     * A copy-on-write list lets getApp, getUserAppList and updateAppList iterate while a refresh
     * changes it, without a ConcurrentModificationException.
     */
    private List<MQCAppInfo> m_pAppList = new CopyOnWriteArrayList<MQCAppInfo>();

    // Cloud Data
    private List<MQCCloudShortcutInfo> m_pShortcutList = new CopyOnWriteArrayList<MQCCloudShortcutInfo>();

    @Override
    protected void onReset() {
        // Only the app list is cleared; shortcuts stay until the next successful shortcut load
        // replaces them.
        m_pAppList.clear();
    }

    public List<MQCCloudShortcutInfo> getShortcutList() {
        return m_pShortcutList;
    }

    @Override
    protected boolean onRefresh() {

        boolean bSuccess = false;

        // Shortcuts - Cloud Data
        getSession().getCloudModel().load();
        MQCResult pResult = getSession().getCloudModel().loadCloudShortcutList();
        // A failed or missing shortcut result keeps the old shortcuts and only logs; it does not
        // change the value refresh returns.
        if ((pResult != null) && pResult.isSuccess()) {

            MQCJSONModelItemList<MQCCloudShortcutInfo> pShortcutList =
                    getSession().getCloudModel().getCloud().getShortcutList();
            
            // The list is cleared before the new items are added so that shortcuts removed in the
            // cloud disappear; a null cloud list leaves it empty.
            m_pShortcutList.clear();
            if (pShortcutList != null) {
                m_pShortcutList.addAll(pShortcutList.getItems());
            }
        } else if (pResult != null) {
            log.warning("refresh (shortcuts) Failed " + "[Code:" + pResult.getErrorCode() + ", Msg:'"
                    + pResult.getErrorMsg() + "']");
        } else {
            log.warning("refresh (shortcuts) Failed [No Result]");
        }
        
        // Local Apps
        List<MQCAppInfo> pList = getSession().getWebService().getAppList(null);
        if (pList != null) {
            // The fetched list is merged into the live list instead of replacing the field, so
            // callers holding the reference from getAppList see the update.
            MQCInfoListUtil.updateList(m_pAppList, pList);
            updateAppList(m_pAppList);

            bSuccess = true;
        } else {

            // Success depends only on the app fetch; on failure the web service's error code
            // becomes this manager's error.
            error.setError(getSession().getWebService().error.getError());
        }

        if (!bSuccess) {
            log.info("refresh [Error=" + error.getError() + " Apps=" + m_pAppList.size() + "] Failed");
        } else {

            log.info("refresh [Apps=" + m_pAppList.size() + "] OK");
        }

        return bSuccess;
    }

    @Override
    protected void onSessionEvent(int iEventType) {
        // Whatever the event type, the whole current app list is pushed to the tools again.
        updateAppList(m_pAppList);
    }

    // Hosts/Tools filtering...

    public void updateAppList(MQCAppInfo pAppInfo) {

        // Wraps one app in a one-element list, so only the tools supporting its tool id receive
        // it.
        List<MQCAppInfo> pAppList = new ArrayList<MQCAppInfo>();
        pAppList.add(pAppInfo);
        updateAppList(pAppList);
    }

    public void updateAppList(List<MQCAppInfo> pAppList) {

        List<MQCConnection> pConnectionList = getSession().getConnectionList();
        for (MQCConnection pConnection : pConnectionList) {

            List<MQCAppInfo> pFilteredAppList = new ArrayList<MQCAppInfo>();

            List<MQCTool> pToolList = pConnection.getToolList();
            for (MQCTool pTool : pToolList) {

                MQCToolInfo pToolInfo = (MQCToolInfo) pTool.getInfo();
                // The filtered list is reused for each tool and cleared first so a tool sees only
                // its own matches. Example: apps with tool ids A, B, A and a tool supporting only
                // A give that tool two apps.
                pFilteredAppList.clear();

                // Get only supported protocols
                for (MQCAppInfo pAppInfo : pAppList) {

                    if (pToolInfo.isProtocolSupported(pAppInfo.getToolId())) {
                        pFilteredAppList.add(pAppInfo);

                        pToolInfo.onSetupShortcut(pAppInfo);
                    }
                }

                // Tools with no matching app are not called at all.
                if (pFilteredAppList.size() > 0) {
                    pTool.updateAppList(pFilteredAppList);
                }
            }
        }
    }

    public MQCAppInfo getApp(String strId) {

        MQCAppInfo pApp = null;

        // The scan does not stop at a match, so with duplicate ids the last one wins; null means
        // no match, and strId must not be null.
        for (MQCAppInfo pInfo : m_pAppList) {
            if (strId.equals(pInfo.getId())) {
                pApp = pInfo;
            }
        }

        return pApp;
    }

    public boolean publishApp(MQCAppInfo pInfo) {

        boolean bSuccess = false;

        // An expired account stops the call before any web request, with error code 7.
        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }

        String strId = getSession().getWebService().createApp(pInfo);
        if (strId != null) {

            pInfo.setId(strId);
            // The new id is set before permissions are enabled; the permission step reads only the
            // host id, tool id and user list.
            _updateUserPermissions(Collections.singletonList(pInfo));
            bSuccess = true;
        }

        if (!bSuccess) {
            error.setError(getSession().getWebService().error.getError());
        } else {

            // Update latest config from Web Service
            refresh();
        }

        return bSuccess;
    }

    public boolean saveApp(MQCAppInfo pInfo) {

        boolean bSuccess = false;

        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }

        String strId = getSession().getWebService().createApp(pInfo);
        if (strId != null) {

            // Here permissions are enabled before the id is set, which gives the same result,
            // since the id is not read during that step.
            _updateUserPermissions(Collections.singletonList(pInfo));
            pInfo.setId(strId);

            bSuccess = true;
        }

        if (!bSuccess) {
            error.setError(getSession().getWebService().error.getError());
        } else {

            // Update latest config from Web Service
            refresh();
        }

        return bSuccess;
    }

    public boolean removeApp(MQCAppInfo pInfo) {

        boolean bSuccess = false;

        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }

        String strKey = pInfo.getId();
        // An app without an id skips the delete, and the failure then reports whatever error code
        // the web service currently holds.
        if (strKey != null) {

            if (getSession().getWebService().deleteApp(pInfo)) {
                bSuccess = true;
            }
        }

        if (!bSuccess) {
            error.setError(getSession().getWebService().error.getError());
        } else {

            // Update latest config from Web Service
            refresh();
        }

        return bSuccess;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public synchronized List<MQCAppInfo> getAppList() {
        return m_pAppList;
    }

    public List<MQCAppInfo> getUserAppList(String strUsername) {

        List<MQCAppInfo> pAppList = getAppList();
        ArrayList<MQCAppInfo> pUserAppList = new ArrayList<MQCAppInfo>();

        if (pAppList != null) {

            for (MQCAppInfo pAppInfo : pAppList) {

                List<String> pUserList = pAppInfo.getUserList();
                if (pUserList != null) {
                    for (String strUser : pUserList) {
                        // Names match ignoring case. Example: a user list of "bob" and "BOB" adds
                        // the same app twice for "Bob", because the inner loop does not stop at a
                        // match.
                        if (strUser.equalsIgnoreCase(strUsername)) {

                            pUserAppList.add(pAppInfo);
                        }
                    }
                }
            }
        }

        return pUserAppList;
    }

    public List<MQCAppInfo> getHostAppList(String strHostId) {

        List<MQCAppInfo> pAppList = getAppList();
        ArrayList<MQCAppInfo> pHostAppList = new ArrayList<MQCAppInfo>();

        if (pAppList != null) {

            for (MQCAppInfo pAppInfo : pAppList) {

                // Every app must have a non-null host id, or this call throws.
                if (pAppInfo.getHostId().equalsIgnoreCase(strHostId)) {

                    pHostAppList.add(pAppInfo);
                }
            }
        }

        return pHostAppList;
    }

    public boolean updateUserApps(String strUsername, List<MQCAppInfo> pAppList) {

        boolean bSuccess = false;

        if (getSession().getAccount().getInfo().getExpired()) {
            error.setError(7);
            return false;
        }

        if (getSession().getWebService().setAppList(strUsername, pAppList)) {

            // The username is added locally only after the web service has accepted the
            // assignment, and before the tools are updated, so the new user is enabled too.
            for (MQCAppInfo pAppInfo : pAppList) {
                pAppInfo.addUser(strUsername);
            }

            _updateUserPermissions(pAppList);
            bSuccess = true;
        }

        if (!bSuccess) {
            error.setError(getSession().getWebService().error.getError());
        } else {

            // Update latest config from Web Service
            refresh();
        }

        return bSuccess;
    }

    private void _updateUserPermissions(List<MQCAppInfo> pInfoList) {

        // Enable Username permissions in the Tool
        for (MQCAppInfo pAppInfo : pInfoList) {

            String strHostId = pAppInfo.getHostId();
            // Apps whose host has no connection, or whose tool is missing on that connection, are
            // skipped silently.
            MQCConnection pConnection = getSession().getConnection(strHostId);
            if (pConnection != null) {

                String strToolId = pAppInfo.getToolId();
                MQCTool pTool = pConnection.getTool(strToolId);
                if (pTool != null) {

                    List<String> pUserList = pAppInfo.getUserList();
                    // The user list must not be null here, unlike in getUserAppList, which checks
                    // for it.
                    for (String strUsername : pUserList) {

                        // Only users the tool reports as newly enabled are logged.
                        if (pTool.setUserEnabled(strUsername, true)) {

                            log.info("Tool Enable User [Tool=" + strToolId +
                                ", Username=" + strUsername + "] OK");
                        }
                    }
                }
            }
        }
    }
}
