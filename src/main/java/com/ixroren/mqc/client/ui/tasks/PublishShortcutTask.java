/*
 * Publishes a shortcut's app info through the session's app manager and refreshes the session
 * dashboard on success. A failure shows a shortcut warning with the app manager's error code.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public final class PublishShortcutTask extends AsyncTask {
    
    private MQCAppInfo appInfo;
    
    public PublishShortcutTask() {
        // The task owns a fresh app info object. Callers fill it through getAppInfo before
        // running, instead of passing one in.
        appInfo = new MQCAppInfo();
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.PUBLISH_SHORTCUT"));
    }
    
    public final MQCAppInfo getAppInfo() {
        return appInfo;
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded) {
            MQCSession session = (MQCSession)getHost().getUserData();            
            int errorCode = session.getAppManager().error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.SHORTCUT"), errorCode);
        }
    }
    
    @Override
    public final boolean compute() {
        MQCAppInfo appInfo = this.appInfo;
        MQCSession session = (MQCSession)getHost().getUserData();
        boolean result = session.getAppManager().publishApp(appInfo);
        if (result) {
            // Refreshed only after a successful publish, inside compute, so the dashboard is
            // current before finish runs.
            session.getDashboard().refresh();
        }
        return result;
    }
}
