/*
 * A JList model that reads its size and elements from the ItemSource held by the view's
 * MasterDetailPresenter.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.model2.ItemSource;

import javax.swing.AbstractListModel;

final class ItemListModel extends AbstractListModel {

    private ItemSource items = null;
    private MasterDetailView view;

    ItemListModel(final MasterDetailView view) {
        this.view = view;
    }

    /**
     * The presenter is asked again on every call until it returns a non-null source. From then on
     * the cached source is used, even if the presenter's items change later.
     */
    private ItemSource getItems() {
        if (this.items == null) {
            MasterDetailPresenter presenter = (MasterDetailPresenter) view.getPresenter();
            items = presenter.getItems();
        }
        return items;
    }

    @Override
    public final Object getElementAt(int index) {
        // With no source yet, the list sees size 0 and null elements, so it shows nothing.
        Object value = null;
        ItemSource source = getItems();
        if (source != null) {
            value = source.getItem(index);
        }
        return value;
    }

    @Override
    public final int getSize() {
        int value = 0;
        ItemSource source = getItems();
        if (source != null) {
            value = source.size();
        }
        return value;
    }

}
