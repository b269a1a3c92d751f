/*
 * Launches the tool behind a Tenant shortcut through the Session held as the frame's user data,
 * and reports launch failures. load asks the session to launch the shortcut; any non-null
 * ToolInstance counts as success, and any Throwable becomes false. On failure, onFinished looks up
 * the module info for the shortcut's tool id. When that info carries OS metadata and the session
 * error code is 3 or 21, it offers an install link built from the metadata; otherwise it shows the
 * standard localized error.
 */
package com.ixroren.mqc.client.actions;

import java.net.MalformedURLException;
import java.net.URL;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.api.ToolInstance;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;
import com.ixroren.mqc.ui.layout.HyperLink;

/**
 * Opens the tool of a shortcut.
 */
final public class OpenShortcutAction extends BackgroundTask {

    /**
     * Must be set before the task runs: load passes it to launchTool, and the failure path calls
     * getToolId() on it.
     */
    private Tenant shortcut = null;

    public OpenShortcutAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.SHORTCUT_OPEN_PROGRESS"));
    }

    public final void setShortcut(final Tenant shortcut) {

        this.shortcut = shortcut;
    }

    private Tenant getTitle() {

        return shortcut;
    }

    @Override
    public final void onFinished() {

        if (!isLoaded()) {
            final String code = shortcut.getToolId();
            final Session connection = (Session) getFrame().getUserData();
            final MQCToolInfo toolInfo = (MQCToolInfo) connection.getToolManager().getModuleInfo(code);
            final MQCMetaToolOSInfo toolMeta;
            // Only an MQCMetaToolInfo exposes OS info. Any other module info, or null, leaves
            // toolMeta null and sends the failure to the generic error below.
            if (toolInfo instanceof MQCMetaToolInfo) {
                toolMeta = ((MQCMetaToolInfo) toolInfo).getOSInfo();
            } else {
                toolMeta = null;
            }
            int error = connection.getErrorCode();
            // for these error codes, offer a link to install the required application
            if (null != toolMeta &&
                    (3 == error
                            || 21 == error)) {
                final String title = MQCUILocale.getString("TITLE.LAUNCH_FAILED");
                final String message = toolMeta.getMessage("MSG_APP_REQUIRED");
                final HyperLink link = new HyperLink();
                link.setText(toolMeta.getMessage("MSG_APP_INSTALL_LABEL"));
                // A malformed install path is only logged; the link is still added, without setUrl
                // having been called.
                try {
                    final URL url = new URL(toolMeta.getAppInstallPath());
                    link.setUrl(url);
                } catch (final MalformedURLException malformed) {
                    malformed.printStackTrace();
                }
                getOwner().addListLink(title, message, link);
            } else {
                ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), error);
            }
        }
    }

    @Override
    public final boolean load() {

        boolean result = false;
        try {
            final Session connection = (Session) getFrame().getUserData();
            final ToolInstance instance = connection.launchTool(shortcut);
            if (null != instance) {
                result = true;
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }
}
