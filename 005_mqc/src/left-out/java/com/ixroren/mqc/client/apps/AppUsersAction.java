package com.ixroren.mqc.client.apps;

import com.ixroren.mqc.client.apps.dialog.UserPermissionDialog;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.layout.Link;

@SuppressWarnings("serial")
final class AppUsersAction extends Link
{
    private AppsPage page;
    private Tenant app = null;

    public AppUsersAction(AppsPage page, Tenant app)
    {
        super();
        this.page = page;
        this.app = app;
    }

    @Override
    public final void activate()
    {
        if(page.checkAccountExpired()) return;

        Tenant target = this.app;
        UserPermissionDialog dlg = new UserPermissionDialog();
        dlg.setApp(target);
        dlg.setNavigator(this.page);
        dlg.start();
    }
}
