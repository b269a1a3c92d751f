/*
 * Runs as a background task that saves the tenant given to setUser through the frame's session
 * shortcut manager, and shows an error dialog when loading did not succeed.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class PermissionUserAction extends BackgroundTask {

    /**
     * Set through setUser before the task runs; load passes it on as it is, null included.
     */
    private Tenant user;

    public PermissionUserAction() {
        setKey(null);
        setTitle(MQCUILocale.getString("MSG.PERMISSION_USER"));
    }

    public final void setUser(final Tenant user) {
        this.user = user;
    }

    @Override
    public final void onFinished() {

        // On failure, the error code is read from the same shortcut manager that load called
        // saveApp on.
        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getAutoConnectHelper().getShortcutManager().getLastError();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.PERMISSION_USER"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        // The boolean from saveApp becomes the task's load result.
        return connection.getAutoConnectHelper().getShortcutManager().saveApp(user);
    }
}
