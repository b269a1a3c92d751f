package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.api.MQCUIAction;
import com.ixroren.mqc.ui.api.MQCUIPanel;

/**
 * Backend for MQCUIPanel. The panel constructor calls setPanel before any id, title or frame is
 * set.
 */
public interface MQCUIPanelImpl {

    /**
     * Set panel.
     * @param pInstance Instance of MQCUIPanel
     */
    public void setPanel(final MQCUIPanel pInstance);

    /**
     * Check panel visible status.
     * @return boolean
     */
    public boolean isVisible();

    /**
     * Add an action to toolbar.
     * @param pAction Action
     */
    public void addToolbarAction(final MQCUIAction pAction);

    /**
     * Get internal data object in implementation.
     * @return Object
     */
    public Object getInnerComponent();
    
}
