package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.lib.api.MQCManager;
import com.ixroren.mqc.lib.api.MQCManagerListener;

/**
 * Listen to dashboard manager events
 */
class MQCDashboardPanel$_dashboardListener implements MQCManagerListener {

    /**
     * Dashboard panel to listen for refresh calls
     */
    private MQCDashboardPanel panel = null;

    /**
     * Constructor
     * @param panel panel object to receive notification
     */
    MQCDashboardPanel$_dashboardListener(MQCDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEvent(MQCManager mqcManager, int i) {
        // Every event refreshes the panel whatever the manager or event code; both arguments are
        // ignored, and a null panel fails here.
        panel.refreshContent();
    }
}
