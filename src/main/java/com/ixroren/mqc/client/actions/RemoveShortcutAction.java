/*
 * Removes a Tenant shortcut through the shortcut manager of the Session held as the frame's user
 * data. When the task is not loaded, onFinished shows the manager's last error under the shortcut
 * title.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class RemoveShortcutAction extends BackgroundTask {

    private Tenant shortcut;

    public RemoveShortcutAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.REMOVE_SHORTCUT"));
    }

    public final void setShortcut(final Tenant shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getAutoConnectHelper().getShortcutManager().getLastError();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.SHORTCUT"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        // setShortcut must run first; the field goes to removeApp as is, null included.
        return connection.getAutoConnectHelper().getShortcutManager().removeApp(shortcut);
    }
}
