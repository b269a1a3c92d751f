/*
 * A presenter for a vertical stack of header rows. Its ProgressListener view comes from the
 * default UI factory and is attached to this presenter when constructed. The private helpers pass
 * clearing and row additions straight to the view, and getView returns the view's component.
 */
package com.ixroren.mqc.ui.masterdetail;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.listener.ProgressListener;

public final class HeaderPresenter extends Presenter {

    private static int MODE_FIRST = 0;
    private static int MODE_SECOND = 1;
    private static int MODE_THIRD = 2;
    private ProgressListener view = null;

    public HeaderPresenter() {
        view = (ProgressListener) MQCUIFactory.getDefault().getInstance(ProgressListener.class);
        view.attach(this);
    }

    private void reset() {
        view.clear();
    }

    /**
     * In HeaderView the type picks the alignment: 1 centers, 2 right-aligns, and any other value
     * aligns left.
     */
    private void addRow(final String icon, final String text, final int type) {
        view.addRow(icon, text, type);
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
