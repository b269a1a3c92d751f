/*
 * Logs out the current session as an asynchronous task. compute disconnects the MQCSession stored
 * as the host's user data, clears the partner data and returns whether the disconnect worked. On
 * success, finish repopulates the host's screens and reapplies branding to the host and the logo
 * to its current page.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.client.util.SessionTimer;
import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

public final class LogoutTask extends AsyncTask  {
    
    public LogoutTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.LOGOUT_PROGRESS"));
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (succeeded) {
            ScreenLoader.populate(getHost());
            SessionTimer.applyBranding(getHost());
            RefreshablePanel page = getHost().getCurrentPage();
            SessionTimer.applyLogo(page);
        }
    }
    
    @Override
    public final boolean compute() {
        MQCSession session = (MQCSession)getHost().getUserData();
        boolean success = session.disconnect();
        // Runs whatever the disconnect returned, so partner data is cleared even when logout
        // fails.
        PartnerUtil.getInstance().load(null);
        return success;
    }
}
