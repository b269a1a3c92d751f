/*
 * A presenter that gets its SelectionListener view from the default UI factory and attaches itself
 * to that view when constructed. Each row it adds goes into a map keyed by the row's code and also
 * to the view. Reset clears the map and the view together, so lookups by code match what the view
 * shows. getView returns the view's component, and the show, hide and refresh hooks do nothing.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.model2.Item;
import com.ixroren.mqc.ui.listener.SelectionListener;

import java.util.HashMap;

public final class GridPresenter extends Presenter {

    private SelectionListener view = null;
    /**
     * The map keeps only the last row for each code, but addRow passes every row to the view, so
     * duplicate codes still appear in the view.
     */
    private HashMap<String, Item> rowsByKey = new HashMap<String, Item>();

    public GridPresenter() {
        view = (SelectionListener) MQCUIFactory.getDefault().getInstance(SelectionListener.class);
        view.attach(this);
    }

    private void reset() {
        rowsByKey.clear();
        view.clear();
    }

    private void addRow(final Item row) {
        String key = row.getCode();
        rowsByKey.put(key, row);
        view.addRow(row);
    }

    private Item getRow (final String code) {
        return rowsByKey.get(code);
    }

    @Override
    public final Object getView() {
        return view.getComponent();
    }

    @Override
    protected final void onHide() {
    }

    @Override
    protected final void onRefresh() {
    }

    @Override
    protected final void onShow() {
    }

}
