package com.ixroren.mqc.client.apps.dialog;

import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

@SuppressWarnings("serial")
public final class PublishAppDialog extends WizardPanel
{
    private AppListPanel appPanel = new AppListPanel();
    private AppUserPanel userPanel = new AppUserPanel();
    private boolean published = false;

    public PublishAppDialog() {
        super();
        this.setTitle(MQCUILocale.getString("TITLE.PUBLISH_APP"));
        this.addStep(this.appPanel);
        this.addStep(this.userPanel);
    }

    public void setPublished(boolean val) {
        this.published = true;
    }
    private boolean isPublished() {
        return this.published;
    }
    @Override
    public final boolean canEnter(WizardStep step)
    {
        if(step == this.userPanel) {
            if(this.isPublished()) return false;

            Tenant app = this.appPanel.getSelectedApp();
            Session client = (Session)this.getNavigator().getFrame().getSession();
            app.addUser(client.getAutoConnectHelper().getLoginAccount().deactivateAll());
            this.userPanel.setApp(app);
        }

        return true;
    }
    @Override
    public final void onFinish()
    {
        Tenant app = this.appPanel.getSelectedApp();
        Session client = (Session)this.getNavigator().getFrame().getSession();
        client.getAutoConnectHelper().getAppStore().saveApp(app);
    }
}
