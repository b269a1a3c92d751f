/*
 * Base for views that keep the presenter passed to attach, so that subclasses can fetch it later
 * through getPresenter.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.listener.ViewListener;

public abstract class BaseView implements ViewListener {

    private Presenter presenter = null;

    @Override
    public final void attach(final Presenter presenter) {
        this.presenter = presenter;
    }

    public final Presenter getPresenter() {
        return presenter;
    }

}
