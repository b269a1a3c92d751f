/*
 * Replaces the app list for one user through the session's app manager as a background task.
 * setUsername and setApps must both be called first.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

import java.util.List;

public final class UpdateUserAppsTask extends AsyncTask {
    
    private String username;
    private List<MQCAppInfo> apps;
    
    public UpdateUserAppsTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.UPDATE_APP"));
    }
    
    public final void setApps(List<MQCAppInfo> apps) {
        this.apps = apps;
    }
    
    public final void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * This task has no finish override. On failure it puts the update title and the mapped error
     * message on the task itself through setTitle and setDetail.
     */
    @Override
    public final boolean compute() {
        MQCSession session = (MQCSession)getHost().getUserData();
        boolean result = session.getAppManager().updateUserApps(username, apps);
        if (!result) {
            setTitle(MQCUILocale.getString("TITLE.UPDATE_APP"));
            setDetail(ErrorMessages.getErrorMessage(session.getAppManager().error.getError()));
        }
        return result;
    }
}
