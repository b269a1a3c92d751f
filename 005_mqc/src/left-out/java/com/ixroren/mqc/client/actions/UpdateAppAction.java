package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.i18n.Messages;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class UpdateAppAction extends BackgroundTask {

    private Tenant target;

    public UpdateAppAction() {

        setKey(null);
        setTitle(Messages.localize("MSG.UPDATE_APP"));
    }

    public final void setTarget(final Tenant target) {
        this.target = target;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getModel().getUserData();
            int error = connection.getAutoConnectHelper().getShortcutManager().getLastError();
            ResourceLocator.showError(getOwner(), Messages.localize("TITLE.UPDATE_APP"), error);
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getModel().getUserData();
        boolean result = connection.getAutoConnectHelper().getShortcutManager().updateApp(target);
        return result;
    }
}
