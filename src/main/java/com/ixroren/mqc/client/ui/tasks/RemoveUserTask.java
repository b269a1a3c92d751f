/*
 * Deletes one user through the session's user manager as an asynchronous task. setUser must be
 * called before the task runs, because compute reads that user's username. The session comes from
 * the host's user data, which must be an MQCSession. On failure, finish reads the user manager's
 * last error code and shows it under the remove-user title.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public final class RemoveUserTask extends AsyncTask {
    
    private MQCUserInfo user;
    
    public RemoveUserTask() {        
        setMessage(MQCUILocale.getString("MSG.REMOVE_USER"));
    }
    
    public final void setUser(MQCUserInfo user) {
        this.user = user;
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded) {
            MQCSession session = (MQCSession)getHost().getUserData();            
            int errorCode = session.getUserManager().error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.REMOVE_USER"), errorCode);
        }
    }
    
    @Override
    public final boolean compute() {
        MQCSession session = (MQCSession)getHost().getUserData();
        return session.getUserManager().removeUser(user.getUsername());
    }
}
