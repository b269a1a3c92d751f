package com.ixroren.mqc.ui.layout.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to actions on the Remove Button.
 */
final class RemoveListener implements ActionListener {
    /** Row info. */
    private Row row;

    /** Table panel. */
    private ItemTablePanel owner;

    /**
     * Listener.
     * @param owner table panel
     * @param row row
     */
    public RemoveListener(final ItemTablePanel owner, final Row row) {
        this.owner = owner;
        this.row = row;
    }

    /**
     * Action was performed.
     * @param evt event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final TableActionListener listener = owner.getListener();
        if (listener != null) {
            if (row != null) {
                listener.onRemove(row);
            }
        }
    }
}
