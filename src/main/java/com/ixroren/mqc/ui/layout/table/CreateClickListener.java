package com.ixroren.mqc.ui.layout.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to click event on the button. */
final class CreateClickListener implements ActionListener {
    /** Table panel. */
    private ItemTablePanel owner;

    /**
     * Action listener.
     * @param owner table panel
     */
    CreateClickListener(final ItemTablePanel owner) {
        super();
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The listener is read on every click, so one set after construction still gets onCreate.
        // With none set, the click does nothing.
        TableActionListener listener = owner.getListener();
        if (listener != null) {
            listener.onCreate();
        }
    }
}
