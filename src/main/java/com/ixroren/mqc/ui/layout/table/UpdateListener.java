package com.ixroren.mqc.ui.layout.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to actions on the Update Button. */
final class UpdateListener implements ActionListener {
    /** Row info. */
    private Row row = null;

    /** Table Panel. */
    private ItemTablePanel owner = null;

    /**
     * Listener.
     * @param owner table panel
     * @param row row
     */
    public UpdateListener(final ItemTablePanel owner, final Row row) {
        this.owner = owner;
        this.row = row;
    }

    /** {@inheritDoc} .*/
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final TableActionListener listener = this.owner.getListener();
        if (listener != null) {
            if (row != null) {
                listener.onUpdate(this.row);
            }
        }
    }
}
