/*
 * Saves the target Tenant through the shortcut manager of the Session held as the frame's user
 * data. When the task is not loaded, it shows the manager's last error under the update-app title.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class UpdateAppAction extends BackgroundTask {

    private Tenant target;

    public UpdateAppAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.UPDATE_APP"));
    }

    public final void setTarget(final Tenant target) {
        this.target = target;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getAutoConnectHelper().getShortcutManager().getLastError();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.UPDATE_APP"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        // setTarget must run first; the value goes to saveApp unchecked, and nothing is caught
        // here.
        return connection.getAutoConnectHelper().getShortcutManager().saveApp(target);
    }
}
