/*
 * Launches the app behind a shortcut as a background task. compute first shows an alert when the
 * logged-in user's record has status 2, then asks the session to launch the shortcut's app, and
 * succeeds when an instance comes back. On failure, finish picks one of two dialogs. For error
 * codes 3 or 21 on a tool that carries OS metadata, it offers an install link; otherwise it shows
 * the generic coded warning. setShortcut must be called before the task runs.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.ui.panel.LinkAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public final class OpenShortcutTask extends AsyncTask {
    
    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.ui.OpenTask");
    
    private MQCShortcut shortcut = null;
    
    public OpenShortcutTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.SHORTCUT_OPEN_PROGRESS"));
    }
    
    public final void setShortcut(MQCShortcut shortcut) {
        this.shortcut = shortcut;
    }
    
    private MQCShortcut getShortcut() {
        return shortcut;
    }
    
    /**
     * Overrides prepare with no work, so nothing runs ahead of compute.
     */
    @Override
    public final void prepare() {
    }
    
    @Override
    public final void finish() {
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        if (!succeeded ) {
        
            MQCAppInfo app = shortcut.getAppInfo();
            String toolId = app.getToolId();
            
            MQCSession session = (MQCSession)getHost().getUserData(); 
            MQCToolInfo tool = (MQCToolInfo)session.getToolManager().getInfo(toolId);
            // Only tool info of the meta type carries OS details. Any other type, or a null lookup
            // result, leaves osInfo null and leads to the generic warning.
            MQCMetaToolOSInfo osInfo = tool instanceof MQCMetaToolInfo ? ((MQCMetaToolInfo)tool).getOSInfo() : null;
            int errorCode = session.error.getError();            
            if (osInfo != null && (errorCode == 3 || errorCode == 21)) {
                
                String title = MQCUILocale.getString("TITLE.LAUNCH_FAILED");
                String message = osInfo.getMessage("MSG_APP_REQUIRED");
                // If the tool's OS info has no MSG_APP_REQUIRED text, no dialog is shown for this
                // failure.
                if (message != null) {
                    LinkAction action = new LinkAction();
                    action.setTitle(osInfo.getMessage("MSG_APP_INSTALL_LABEL"));
                    // A malformed install path is only logged. The dialog is still shown, with a
                    // link action whose URL was never set.
                    try {
                        action.setUrl(new URL( osInfo.getAppInstallPath() ));
                    } catch (MalformedURLException e) {
                        logger.warning(new StringBuilder("Unable to load url["). append(osInfo.getAppInstallPath()).append("]: ").append(e.getMessage()).toString());
                    }                
                    getHost().showAction(title, message, action);
                }
            } else {
                ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), errorCode);
            }
        }
    }
    
    @Override
    public final boolean compute() {
        boolean result = false;
        MQCSession session = (MQCSession)getHost().getUserData();
        if (session != null) {
            // Looks up the user record that matches the account's username to read its status. The
            // alert only informs the user and does not stop the launch.
            MQCUserInfo user = session.getUserManager().getUser(session.getAccount().getUserInfo().getUsername());
            // status 2: account user in grace period
            if (user != null && user.getStatus() == 2) {
                String title = MQCUILocale.getString("TITLE.GRACE_PERIOD");
                String message = MQCUILocale.getString("MSG.GRACE_PERIOD");
                boolean closable = true;
                getHost().showAlert(title, message, closable);
            }
        }
        try {
            MQCToolInstance instance = session.launchShortcut(shortcut.getAppInfo());
            result = instance != null;
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
}
