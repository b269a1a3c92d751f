/*
 * Wraps one user permission page in a host controller with a localized title. App info passed in
 * goes straight to that page, and finishing queues a publish task built from the page's edited app
 * info.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.client.ui.session.PublishAppTask;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class AppUserPermissionPage extends HostController
{
    private UserPermissionPage permissionPage = new UserPermissionPage();

    public AppUserPermissionPage()
    {
        setTitle(MQCUILocale.getString("TITLE.APP_USER_PERMISSION"));
        addPanel(permissionPage);
    }

    public void setAppInfo(final MQCAppInfo appInfo)
    {
        permissionPage.setAppInfo(appInfo);
    }

    @Override
    public void onFinish()
    {
        // This is the page's own app info instance, which isAvailable refills from the checked
        // users.
        MQCAppInfo appInfo = permissionPage.getAppInfo();
        PublishAppTask task = new PublishAppTask();
        task.setAppInfo(appInfo);
        addTask(task);
    }
}
