/*
 * On each list selection change, replaces the contents of the detail area with the detail
 * presenter's view.
 */
package com.ixroren.mqc.ui.masterdetail;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {

    private MasterDetailView view;

    SelectionListener(final MasterDetailView view) {
        this.view = view;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        // Clearing first leaves the holder with only one child, which is then placed in the center
        // region.
        view.detailHolder.removeAll();
        MasterDetailPresenter presenter = (MasterDetailPresenter) view.getPresenter();
        Presenter detailPresenter = presenter.getDetailPresenter();
        view.detailHolder.add((JComponent) detailPresenter.getView(), BorderLayout.CENTER);
        // Lays the holder out again after the swap; this runs for every selection event, including
        // ones where the value is still adjusting.
        view.detailHolder.revalidate();
    }
}
