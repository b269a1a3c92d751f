/*
 * Observer that, on each change notification, tells every data listener of the view's list model
 * that its whole contents changed, so the list redraws from its model.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.model2.Observer;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ChangeNotifier implements Observer {

    private MasterDetailView view;

    ChangeNotifier(final MasterDetailView view) {
        this.view = view;
    }

    @Override
    public final void onChanged() {
        AbstractListModel model = (AbstractListModel) view.list.getModel();
        ListDataListener[] listeners = model.getListDataListeners();
        Presenter presenter = view.getPresenter();
        int size = model.getSize();
        // The event gives the presenter as its source and spans from index 0 to the model's
        // current size.
        ListDataEvent event = new ListDataEvent(presenter, ListDataEvent.CONTENTS_CHANGED, 0, size);
        for (ListDataListener listener : listeners) {
            listener.contentsChanged(event);
        }
    }

}
