/*
 * Reacts to tab selection changes by looking up the selected panel by name in the owner's model
 * and rebuilding the owner's toolbar.
 */
package com.ixroren.mqc.ui.impl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private DefaultFrameImpl owner;

    TabChangeListener(DefaultFrameImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {

        String id = this.owner.getSelectedPanelName();
        // A null name skips both the lookup and the rebuild.
        if (id != null) {
            this.owner.getModel().findPanel(id);
            this.owner.rebuildToolbar();
        }
    }
}
