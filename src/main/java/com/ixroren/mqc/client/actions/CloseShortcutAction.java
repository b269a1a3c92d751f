/*
 * Closes the running ToolInstance of a Tenant shortcut. It walks from the Session in the frame's
 * user data to the connection named by the shortcut's host id, then to the module for its tool id,
 * then to the instance matching the shortcut. On failure, onFinished shows the session's error
 * code under the launch-failed title.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.AbstractTool;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.api.ToolInstance;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

/**
 * Closes the running tool instance of a shortcut.
 */
final public class CloseShortcutAction extends BackgroundTask {

    private Tenant shortcut = null;

    public CloseShortcutAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.SHORTCUT_CLOSE_PROGRESS"));
    }

    public final void setShortcut(final Tenant shortcut) {

        this.shortcut = shortcut;
    }

    private Tenant getShortcut() {

        return shortcut;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getErrorCode();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), error);
        }
    }

    @Override
    public final boolean load() {

        boolean result = false;
        // A null shortcut skips everything and returns false. Past that check, a missing host id,
        // connection, module or instance is not treated as an error: the chain just stops and
        // result still becomes true, so only a thrown exception yields false.
        final Tenant shortcut = this.shortcut;
        if (null != shortcut) {
            try {
                final Session connection = (Session) getFrame().getUserData();
                final String label = shortcut.getHostId();
                if (null != label) {
                    final Connection session = connection.getConnection(label);
                    if (null != session) {
                        final AbstractTool tool = session.getModule(shortcut.getToolId());
                        if (null != tool) {
                            final ToolInstance instance = tool.findInstance(shortcut);
                            if (null != instance) {
                                instance.close();
                            }
                        }
                    }
                }

                result = true;
            } catch (final Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return result;
    }
}
