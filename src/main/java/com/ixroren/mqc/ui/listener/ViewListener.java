/*
 * Base view callback that exposes its component and attaches a Presenter.
 */
package com.ixroren.mqc.ui.listener;

import com.ixroren.mqc.ui.masterdetail.Presenter;

public interface ViewListener {
    Object getComponent();
    void attach(Presenter p);
}
