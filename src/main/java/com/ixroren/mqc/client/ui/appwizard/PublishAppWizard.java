/*
 * Runs a four-step publish wizard: tool selection, host selection, app selection and user
 * permissions, in the order the pages are added. On each page change it pushes earlier choices
 * into the page being entered, so the tool and host filter the app list and the chosen app reaches
 * the permission page. Finishing publishes the permission page's copy of the app through the
 * session's app manager.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class PublishAppWizard extends HostController
{
    private ToolSelectionPage toolPage = new ToolSelectionPage();
    private HostSelectionPage hostPage = new HostSelectionPage();
    private AppSelectionPage appPage = new AppSelectionPage();
    private UserPermissionPage permissionPage = new UserPermissionPage();

    private boolean userPermissionsEnabled = false;
    private String toolId = null;

    public PublishAppWizard()
    {
        setTitle(MQCUILocale.getString("TITLE.PUBLISH_APP"));
        addPanel(toolPage);
        addPanel(hostPage);
        addPanel(appPage);
        addPanel(permissionPage);
    }

    /**
     * A tool id set here wins over the one taken from the selected shortcut in onPageChanged.
     */
    private void setToolId(final String toolId)
    {
        this.toolId = toolId;
        toolPage.setActive(true);
    }

    private String getToolId()
    {
        return toolId;
    }

    public void setUserPermissionsEnabled(final boolean userPermissionsEnabled)
    {
        this.userPermissionsEnabled = userPermissionsEnabled;
    }

    private boolean isUserPermissionsEnabled()
    {
        return userPermissionsEnabled;
    }

    @Override
    public void onPageChanged(HostPanel oldPanel, HostPanel newPanel)
    {
        MQCToolShortcutTypeInfo shortcut = toolPage.getSelectedShortcut();

        // The shortcut supplies the tool id and the app filter type only when no tool id is
        // preset. For example, with no preset and a shortcut of tool T and type S, the app page
        // gets tool T filtered by S, while a preset id leaves the filter null.
        String toolId = this.toolId;
        String shortcutType = null;
        if (toolId == null && shortcut != null) {
            toolId = shortcut.getToolId();
            shortcutType = shortcut.getType();
        }

        if (newPanel == appPage) {
            appPage.setToolId(toolId);
            appPage.setAppFilter(shortcutType);

            String hostId = hostPage.getSelectedHostCuid();
            appPage.setHostId(hostId);
        }
        else if (newPanel == hostPage) {
            hostPage.setToolId(toolId);
        }
        else if (newPanel == permissionPage) {
            // The permission step is active only when permissions are enabled, but the app info
            // below is set on it either way.
            newPanel.setActive(isUserPermissionsEnabled());

            MQCAppInfo targetApp = appPage.getSelectedApp();
            MQCSession sess = (MQCSession)getHost().getFrame().getUserObject();
            String username = sess.getAccount().getUserInfo().getUsername();
            // Adds the signed-in user to the selected app before that app is handed to the
            // permission page.
            targetApp.addUser(username);

            permissionPage.setAppInfo(appPage.getSelectedApp());
        }
    }

    @Override
    public void onFinish()
    {
        MQCAppInfo app = permissionPage.getAppInfo();
        MQCSession sess = (MQCSession)getHost().getFrame().getUserObject();
        sess.getAppManager().publishApp(app);
    }
}
