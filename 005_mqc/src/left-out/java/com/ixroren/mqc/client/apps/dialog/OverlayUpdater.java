package com.ixroren.mqc.client.apps.dialog;

import com.jidesoft.swing.Overlayable;
import com.jidesoft.swing.OverlayableUtils;

import javax.swing.Icon;
import javax.swing.JLabel;

final class OverlayUpdater implements Runnable
{
    private AppListPanel owner;
    private String message;
    private Icon icon;

    OverlayUpdater(AppListPanel owner, String message, Icon icon) {
        this.owner = owner;
        this.message = message;
        this.icon = icon;
    }
    @Override
    public final void run()
    {
        if(this.message == null) {
            OverlayableUtils.getOverlayable(this.owner.appList).setOverlayVisible(false);
        } else{
            Overlayable lc = OverlayableUtils.getOverlayable(this.owner.appList);
            lc.setOverlayVisible(true);
            JLabel lc2 = (JLabel)lc.getOverlayComponents()[0];
            lc2.setText(this.message);
            lc2.setIcon(this.icon);
        }
    }
}
