/*
 * Hosts one app configuration panel under a localized title and forwards any app info it is given
 * to that panel; finishing this controller runs no action of its own.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class ConfigureAppPage extends HostController
{
    private AppConfigPanel configPanel = new AppConfigPanel();

    public ConfigureAppPage()
    {
        setTitle(MQCUILocale.getString("TITLE.CONFIGURE_APP"));
        addPanel(configPanel);
    }

    public void setAppInfo(final MQCAppInfo appInfo)
    {
        configPanel.setAppInfo(appInfo);
    }

    @Override
    public void onFinish()
    {

    }
}
