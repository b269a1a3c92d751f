/*
 * Saves an app's info through the session's app manager as a background task. Its progress text
 * and failure title come from the user-permission locale keys, and a failure shows a warning with
 * the app manager's error code.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public final class SaveAppTask extends AsyncTask {
    
    private MQCAppInfo appInfo;
    
    public SaveAppTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.PERMISSION_USER"));
    }
    
    public final void setAppInfo(MQCAppInfo appInfo) {
        this.appInfo = appInfo;
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded) {
            MQCSession session = (MQCSession)getHost().getUserData();            
            int errorCode = session.getAppManager().error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.PERMISSION_USER"), errorCode);
        }
    }
    
    @Override
    public final boolean compute() {
        MQCSession session = (MQCSession) getHost().getUserData();
        // Requires setAppInfo beforehand; the result of saveApp is returned as the task outcome.
        return session.getAppManager().saveApp(appInfo);
    }
}
