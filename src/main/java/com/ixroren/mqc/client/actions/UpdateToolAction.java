/*
 * Sends an app name and a tool list to the shortcut manager's updateUserApps through the Session
 * in the frame's user data. It shows no error itself: on failure it sets the key to the update-app
 * title and the message to the text for the manager's last error.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

import java.util.List;

final public class UpdateToolAction extends BackgroundTask {

    private List toolList;
    private String appName;

    public UpdateToolAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.UPDATE_APP"));
    }

    public final void setToolList(final List toolList) {
        this.toolList = toolList;
    }

    public final void setAppName(final String appName) {
        this.appName = appName;
    }

    @Override
    public final boolean load() {

        Session connection = (Session) getFrame().getUserData();
        boolean result = connection.getAutoConnectHelper().getShortcutManager().updateUserApps(appName, toolList);
        // The key stays null on success, so only a failed update gets a title and message.
        if (!result) {
            setKey(MQCUILocale.getString("TITLE.UPDATE_APP"));
            setMessage(ResourceLocator.errorMessage(connection.getAutoConnectHelper().getShortcutManager().getLastError()));
        }
        return result;
    }
}
