/*
 * Refreshes the auto-connect helper of the Session in the frame's user data and reports whether
 * the session's dashboard is loaded afterwards. On failure it shows the helper's last error.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class RefreshAction extends BackgroundTask {

    public RefreshAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.REFRESH"));
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getAutoConnectHelper().getLastError();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.REFRESH_FAILED"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        connection.getAutoConnectHelper().refresh();
        // Success is judged by the dashboard's state, not by anything refresh() returns.
        return connection.getDashboard().isLoaded();
    }
}
