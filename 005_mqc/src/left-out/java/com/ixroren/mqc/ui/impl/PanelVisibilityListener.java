/*
 * Component listener added by MQCUIPanelSwing.attach; only componentHidden has a body, which reads
 * the owner's model item, and the other events are ignored.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.PanelModel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class PanelVisibilityListener implements ComponentListener {

    private MQCUIPanelSwing owner;

    PanelVisibilityListener(MQCUIPanelSwing impl) {
        this.owner = impl;
    }

    public final void componentResized(ComponentEvent evt) {
    }

    public final void componentMoved(ComponentEvent evt) {
    }

    public final void componentShown(ComponentEvent evt) {
    }

    public final void componentHidden(ComponentEvent evt) {
        PanelModel item = this.owner.tabItem;
    }
}
