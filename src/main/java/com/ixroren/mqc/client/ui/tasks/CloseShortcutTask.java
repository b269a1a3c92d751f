/*
 * Closes the running tool instance behind a shortcut as a background task. compute follows the
 * shortcut's app info to its host connection, then the tool, then the instance, and closes that
 * instance. finish shows a launch-failed warning with the session's error code when the task did
 * not succeed. setShortcut must be called before the task runs, since compute dereferences the
 * shortcut directly.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public final class CloseShortcutTask extends AsyncTask {
    
    private MQCShortcut shortcut = null;    
    
    public CloseShortcutTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.SHORTCUT_CLOSE_PROGRESS"));
    }
    
    public final void setShortcut(MQCShortcut shortcut) {
        this.shortcut = shortcut;
    }
    
    private MQCShortcut getShortcut() {
        return shortcut;
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded) {
            MQCSession session = (MQCSession)getHost().getUserData();
            int errorCode = session.error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), errorCode);
        }
    }
    
    @Override
    public final boolean compute() {
        // Stays false when the shortcut has no app info, so that case is reported as a failure.
        boolean result = false;
        
        MQCShortcut shortcut = getShortcut();
        MQCAppInfo app = shortcut.getAppInfo();
        if (app != null) {
            try {
                MQCSession session = (MQCSession)getHost().getUserData();
                String hostId = app.getHostId();
                if (hostId != null) {
                    MQCConnection connection = session.getConnection(hostId);
                    if (connection != null) {
                        String toolId = app.getToolId();
                        MQCTool tool = connection.getTool(toolId);
                        if (tool != null) {
                            MQCToolInstance instance = tool.getInstance(app);
                            if (instance != null) {
                                instance.close();                                
                            }
                        }
                    }
                }
                // Reached even when the host id, connection, tool or instance is missing, so
                // having nothing to close counts as success. Only missing app info or a thrown
                // exception fails.
                result = true;
            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            }
        }
        
        return result;
    }
}
