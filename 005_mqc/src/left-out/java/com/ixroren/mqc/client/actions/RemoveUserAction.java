package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.i18n.Messages;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class RemoveUserAction extends BackgroundTask {

    private User user;

    public RemoveUserAction() {

        setTitle(Messages.localize("MSG.REMOVE_USER"));
    }

    public final void setOwner(final User user) {
        this.user = user;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getModel().getUserData();
            int error = connection.getAutoConnectHelper().getUserManager().getLastError();
            ResourceLocator.showError(getOwner(), Messages.localize("TITLE.REMOVE_USER"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getModel().getUserData();
        final boolean result = connection.getAutoConnectHelper().getUserManager().removeUser(user.getUsername());
        return result;
    }
}
