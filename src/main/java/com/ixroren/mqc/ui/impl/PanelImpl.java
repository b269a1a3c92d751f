/*
 * Contract for a panel view that binds to a PanelModel and exposes its toolkit component.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.PanelModel;

public interface PanelImpl {

    void bind(PanelModel panelModel);

    boolean isVisible();

    void refresh();

    Object getComponent();

}
