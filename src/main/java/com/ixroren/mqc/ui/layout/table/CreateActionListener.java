package com.ixroren.mqc.ui.layout.table;

import com.ixroren.mqc.ui.layout.Link;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to click event on the button. */
final class CreateActionListener implements ActionListener {
    /** Link. */
    private Link action = null;

    /** Table panel. */
    private ItemTablePanel owner;

    /**
     * Link Action Listener.
     * @param model table panel
     * @param action link
     */
    public CreateActionListener(final ItemTablePanel model, final Link action) {
        super();
        // Only the link is kept. Each click calls activate() on it without a null check, so action
        // must be non-null.
        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Run Link Action
        action.activate();
    }
}
