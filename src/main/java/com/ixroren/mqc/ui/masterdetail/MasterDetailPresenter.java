/*
 * A presenter that holds the state behind a master-detail screen: the item source, an add action,
 * a detail pane, and the presenters for the list and detail areas. Its ResultListener view comes
 * from the default UI factory and is attached when constructed. setItems passes the source on to
 * the view. ItemListModel reads the items back through getItems, so the list stays empty until
 * setItems has supplied a source.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.client.ui.host.HostActions;
import com.ixroren.mqc.ui.AbstractUiElement;
import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.model2.ItemSource;
import com.ixroren.mqc.ui.listener.ResultListener;

public final class MasterDetailPresenter extends Presenter {

    /**
     * Every field starts as null, and each getter returns null until its matching setter has run.
     */
    private ResultListener view = null;
    private ItemSource items = null;
    private AbstractUiElement addAction = null;
    private HostActions detailPane = null;
    private Presenter listPresenter = null;
    private Presenter detailPresenter = null;

    public MasterDetailPresenter() {
        view = (ResultListener) MQCUIFactory.getDefault().getInstance(ResultListener.class);
        view.attach(this);
    }

    /**
     * When the view is MasterDetailView, items must be non-null, because the view registers a
     * change listener on it. Each call adds one more listener to the source.
     */
    public final void setItems(final ItemSource items) {
        this.items = items;
        view.setItems(items);
    }

    public final ItemSource getItems() {
        return items;
    }

    private void setAddAction(final AbstractUiElement addAction) {
        this.addAction = addAction;
    }

    public final AbstractUiElement getAddAction() {
        return addAction;
    }

    public final void setListPresenter(final Presenter listPresenter) {
        this.listPresenter = listPresenter;
    }

    public final Presenter getListPresenter() {
        return listPresenter;
    }

    public final void setDetailPresenter(final Presenter detailPresenter) {
        this.detailPresenter = detailPresenter;
    }

    public final Presenter getDetailPresenter() {
        return detailPresenter;
    }

    private void setDetailPane(final HostActions detailPane) {
        this.detailPane = detailPane;
    }

    public final HostActions getDetailPane() {
        return detailPane;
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
