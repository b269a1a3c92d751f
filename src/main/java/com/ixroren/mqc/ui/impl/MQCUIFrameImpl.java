package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.api.MQCUIFrame;
import com.ixroren.mqc.ui.api.MQCUIPanel;
import com.ixroren.mqc.ui.api.MQCUITask;

/**
 * Backend for MQCUIFrame. The MQCUIFrame constructor calls setFrame before onInitialize, and each
 * front-end call forwards here. Panel ids passed to setPanelVisible and selectPanel are those of
 * panels given to addPanel.
 */
public interface MQCUIFrameImpl {

    /**
     * Set frame.
     * @param pInstance
     */
    public void setFrame(final MQCUIFrame pInstance);

    /**
     * Set title.
     * @param strTitle
     */
    public void setTitle(final String strTitle);

    /**
     * Set icon.
     * @param strIcon
     */
    public void setIcon(final String strIcon);

    /**
     * Set visible status.
     * @param bVisible Visible
     */
    public void setVisible(final boolean bVisible);

    /**
     * Show progress dialog.
     * @param strTitle Title
     * @param strMessage Message
     */
    public void showProgressDialog(final String strTitle, final String strMessage);

    /**
     * Hide previous progress dialog.
     */
    public void hideProgressDialog();

    /**
     * Show alert.
     * @param strTitle Title
     * @param strMessage Message
     */
    public void showAlertDialog(final String strTitle, final String strMessage);

    /**
     * Add a panel.
     * @param pPanel Panel
     */
    public void addPanel(final MQCUIPanel pPanel);

    /**
     * Set panel visible.
     * @param strPanelId Panel id
     * @param bVisible Visible
     */
    public void setPanelVisible(final String strPanelId, final boolean bVisible);

    /**
     * Execute a task.
     * @param pTask Task to execute
     */
    public void executeTask(final MQCUITask pTask);

    /**
     * Select a panel by id.
     * @param strPanelId Panel id
     */
    public void selectPanel(final String strPanelId);

    /**
     * Get internal data object in implementation.
     * @return Object
     */
    public Object getInnerComponent();
    
}
