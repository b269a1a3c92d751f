package com.ixroren.mqc.client.apps.dialog;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;

@SuppressWarnings("serial")
public final class ConfigureAppDialog extends WizardPanel
{
    private ConfigureAppPanel panel = new ConfigureAppPanel();

    public ConfigureAppDialog() {
        super();
        this.setTitle(MQCUILocale.getString("TITLE.CONFIGURE_APP"));
        this.addStep(this.panel);
    }

    public final void setApp(Tenant app) {
        this.panel.setApp(app);
    }
    @Override
    public final void onFinish() {
    }
}
