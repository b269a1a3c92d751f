package com.ixroren.mqc.client.apps.dialog;

import com.ixroren.mqc.client.actions.UpdateAppAction;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;

@SuppressWarnings("serial")
public final class UserPermissionDialog extends WizardPanel
{
    private AppUserPanel panel = new AppUserPanel();

    public UserPermissionDialog() {
        super();
        this.setTitle(MQCUILocale.getString("TITLE.APP_USER_PERMISSION"));
        this.addStep(panel);
    }

    public final void setApp(Tenant app) {
        this.panel.setApp(app);
    }
    @Override
    public final void onFinish() {
        Tenant app = this.panel.getApp();
        UpdateAppAction action = new UpdateAppAction();
        action.setTarget(app);
        this.getNavigator().runTask(action);
    }
}
