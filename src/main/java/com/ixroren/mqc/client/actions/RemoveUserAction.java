/*
 * Deletes a user by username through the user manager of the Session in the frame's user data. On
 * failure it shows that manager's error code under the remove-user title.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class RemoveUserAction extends BackgroundTask {

    private User user;

    public RemoveUserAction() {

        setTitle(MQCUILocale.getString("MSG.REMOVE_USER"));
    }

    public final void setUser(final User user) {
        this.user = user;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getAutoConnectHelper().getUserManager().getErrorCode();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.REMOVE_USER"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        // setUser must run first: a null user makes getUsername() throw here, since load has no
        // try block.
        return connection.getAutoConnectHelper().getUserManager().removeUser(user.getUsername());
    }
}
