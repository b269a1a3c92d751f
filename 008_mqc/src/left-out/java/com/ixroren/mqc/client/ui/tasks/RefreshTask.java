/*
 * Runs a session refresh as a background task, then rebuilds the frame's pages through
 * ScreenLoader. If the refresh did not succeed, it first shows a warning with the account's error
 * code.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public final class RefreshTask extends AsyncTask {
    
    public RefreshTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.REFRESH"));
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded) {
            MQCSession session = (MQCSession)getHost().getUserData();
            int errorCode = session.getAccount().error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.REFRESH_FAILED"), errorCode);
        }
        // Runs on both outcomes. A failed refresh still repopulates the frame, which switches to
        // the login page if the session is no longer connected.
        ScreenLoader.populate(getHost());
    }
    
    @Override
    public final boolean compute() {
        MQCSession session = (MQCSession)getHost().getUserData();
        return session.refresh();
    }
}
