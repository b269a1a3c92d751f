package com.ixroren.mqc.ui.api;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.impl.MQCUIFrameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Frame front end. It keeps title, icon, panels and actions itself and forwards display work to
 * the implementation from MQCUIFactory.
 */
public class MQCUIFrame {

    /** Logger */
    protected static final Logger log = Logger.getLogger("MQCUIFrame");

    /** Implementation instance */
    private MQCUIFrameImpl m_pImpl = null;

    /** Panels */
    private ArrayList<MQCUIPanel> m_pPanelList = new ArrayList<>();

    /** Title */
    private String m_strTitle = null;

    /** Icon */
    private String m_strIcon = null;

    /** User object */
    private Object m_pUserObject = null;

    /** Action list */
    private ArrayList<MQCUIAction> m_pActionList = new ArrayList<>();

    /**
     * Constructor.
     */
    public MQCUIFrame() {
        // Create implementation
        m_pImpl = MQCUIFactory.getDefault().createFrameImpl();
        // The implementation is bound before onInitialize runs, so a subclass override can already
        // use getImpl(). Fields declared in the subclass are not yet initialized at that point.
        m_pImpl.setFrame(this);
        // Initialize
        onInitialize();
    }

    /**
     * Get implementation object.
     * @return MQCUIFrameImpl
     */
    public MQCUIFrameImpl getImpl() {
        return m_pImpl;
    }

    /**
     * Get all panels.
     * @return List
     */
    public List<MQCUIPanel> getPanelList() {
        // Returns the live list, not a copy. Adding to it directly skips setFrame, onInitialize
        // and the implementation.
        return m_pPanelList;
    }

    /**
     * Occurs that the frame is being initialized.
     */
    public void onInitialize() {

    }

    /**
     * Set user object.
     * @param pObject
     */
    public void setUserObject(final Object pObject) {
        this.m_pUserObject = pObject;
    }

    /**
     * Get user object.
     * @return Object
     */
    public Object getUserObject() {
        return m_pUserObject;
    }

    /**
     * Set the frame's title.
     * @param strTitle Title
     */
    public void setTitle(final String strTitle) {
        m_strTitle = strTitle;
        getImpl().setTitle(strTitle);
    }

    /**
     * Get the frame's title.
     * @return Title
     */
    public String getTitle() {
        return m_strTitle;
    }

    /**
     * Set the frame's icon.
     * @param strIcon
     */
    public void setIcon(final String strIcon) {
        m_strIcon = strIcon;
        getImpl().setIcon(strIcon);
    }

    /**
     * Get the frame's icon.
     * @return Icon
     */
    public String getIcon() {
        return m_strIcon;
    }

    /**
     * Add an action to toolbar.
     * @param pAction Action
     */
    public void addToolbarAction(final MQCUIAction pAction) {
        // This only records the action. Unlike MQCUIPanel.addToolbarAction, the implementation is
        // not told.
        m_pActionList.add(pAction);
    }

    /**
     * Get all toolbar actions.
     * @return List
     */
    public List<MQCUIAction> getToolbarActionList() {
        return m_pActionList;
    }

    /**
     * Set visible.
     * @param bVisible Visible
     */
    public void setVisible(final boolean bVisible) {
        getImpl().setVisible(bVisible);
    }

    /**
     * Show progress dialog.
     * @param strTitle Title
     * @param strLabel Label
     */
    public void showProgressDialog(final String strTitle, final String strLabel) {
        getImpl().showProgressDialog(strTitle, strLabel);
    }

    /**
     * Hide previous progress dialog.
     */
    public void hideProgressDialog() {
        getImpl().hideProgressDialog();
    }

    /**
     * Show alert.
     * @param strTitle Title
     * @param strMessage Message
     */
    public void showAlertDialog(final String strTitle, final String strMessage) {
        getImpl().showAlertDialog(strTitle, strMessage);
    }

    /**
     * Set panel visible.
     * @param strPanelId Panel id
     * @param bVisible Visible
     */
    public void setPanelVisible(final String strPanelId, final boolean bVisible) {
        getImpl().setPanelVisible(strPanelId, bVisible);
    }

    /**
     * Execute a task.
     * @param pTask Task
     */
    public void executeTask(final MQCUITask pTask) {
        getImpl().executeTask(pTask);
    }

    /**
     * Select a panel by id.
     * @param strPanelId Panel id
     */
    public void selectPanel(final String strPanelId) {
        getImpl().selectPanel(strPanelId);
    }

    /**
     * Set all other panels visible.
     * @param strPanelId Selected panel id
     * @param bVisible Visible
     */
    public void setOtherPanelsVisible(final String strPanelId, final boolean bVisible) {
        // With bVisible true, every panel except strPanelId is shown and strPanelId is hidden.
        // With false, only strPanelId is shown. For panels a, b, c and id b with false, a and c
        // are hidden and b is shown. Each panel's getId() must be non-null.
        for(MQCUIPanel pPanel : getPanelList()) {
            boolean bIsPanel = pPanel.getId().equals(strPanelId);
            if(bVisible != false) {
                setPanelVisible(pPanel.getId(), !bIsPanel);
            }
            else {
                setPanelVisible(pPanel.getId(), bIsPanel);
            }
        }
    }

    /**
     * Add a panel.
     * @param pPanel Panel
     */
    public void addPanel(final MQCUIPanel pPanel) {
        // The frame is set before onInitialize so the hook can call getFrame(). The implementation
        // receives the panel only after it is initialized. Duplicates are not checked.
        pPanel.setFrame(this);
        pPanel.onInitialize();
        m_pPanelList.add(pPanel);
        getImpl().addPanel(pPanel);
    }

    /**
     * Get panel by id.
     * @param strId Id
     * @return MQCUIPanel
     */
    public MQCUIPanel getPanelById(final String strId) {
        // A null id returns null. If ids repeat, the panel added first wins.
        if(strId != null) {
            for(MQCUIPanel pPanel : m_pPanelList) {
                if(strId.equals(pPanel.getId())) {
                    return pPanel;
                }
            }
        }
        return null;
    }

}
