/*
 * Base for presenters: subclasses supply a view object and respond to show, hide and refresh.
 */
package com.ixroren.mqc.ui.masterdetail;

public abstract class Presenter {

    private void reset() {
    }

    public abstract Object getView();

    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void onRefresh();

}
