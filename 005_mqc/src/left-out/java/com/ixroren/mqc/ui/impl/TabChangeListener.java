/*
 * On each tab selection change, looks up the selected panel's name, asks the presenter for that
 * panel and rebuilds the command buttons; a selection matching no panel is ignored.
 */
package com.ixroren.mqc.ui.impl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private MQCUIFrameSwing owner;

    TabChangeListener(MQCUIFrameSwing impl) {
        this.owner = impl;
    }

    public final void stateChanged(final ChangeEvent changeEvent) {
        final String key = this.owner.getSelectedTabName();
        if (key != null) {
            owner.getPresenter().findPanel(key);
            owner.rebuildTabButtons();
        }
    }
}
