/*
 * On click, builds an MQCAppInfo with tool id rds and the panel's host id, wraps it in an
 * MQCShortcut with no dashboard, and runs an OpenShortcutTask through the panel's
 * runBackgroundTask.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.client.ui.tasks.OpenShortcutTask;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the remote desktop console of the host.
 */

final class HostConsoleListener implements ActionListener {
    
    private HostPanel host = null;

    HostConsoleListener(HostPanel host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MQCAppInfo appInfo = new MQCAppInfo();
        appInfo.setToolId("rds");
        // Reads the package-private hostInfo field directly, so setHostInfo must have been called
        // before the button is clicked.
        appInfo.setHostId(host.hostInfo.getId());
        OpenShortcutTask task = new OpenShortcutTask();
        MQCShortcut shortcut = new MQCShortcut();
        shortcut.setAppInfo(appInfo);
        shortcut.setDashboard(null);
        task.setShortcut(shortcut);
        host.runBackgroundTask(task);
    }

}
