/*
 * A toolbar action for the master-detail view that shows an "add" icon and the title "Create...".
 * Its refresh does nothing.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.AbstractUiElement;

final class CreateAction extends AbstractUiElement {

    private MasterDetailView view;

    public CreateAction(final MasterDetailView view) {
        this.view = view;
        setIcon("add");
        setTitle("Create...");
    }

    @Override
    public final void refresh() {
    }
}
