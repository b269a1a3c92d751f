/*
 * Holds a panel's id, title, icon, parent frame and toolbar actions, and delegates visibility
 * checks, toolbar additions and the inner component to an implementation taken from the default
 * factory and bound to this panel in the constructor. The frame is set by package code such as
 * MQCUIFrame.addPanel, which also calls onInitialize; onInitialize and onVisible are empty hooks
 * for subclasses.
 */
package com.ixroren.mqc.ui.api;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.impl.MQCUIPanelImpl;

import java.util.ArrayList;
import java.util.List;

public class MQCUIPanel {

    /** Implementation instance */
    private MQCUIPanelImpl m_pImpl = null;

    /** Id */
    private String m_strId = "";

    /** Title */
    private String m_strTitle = "";

    /** Icon */
    private String m_strIcon = "";

    /** Parent frame */
    private MQCUIFrame m_pFrame = null;

    /** Action list */
    private ArrayList<MQCUIAction> m_pActionList = new ArrayList<>();

    /**
     * Constructor.
     */
    public MQCUIPanel() {
        m_pImpl = MQCUIFactory.getDefault().createPanelImpl();
        m_pImpl.setPanel(this);
    }

    public void reset() {
        // Clears only the local list; actions already forwarded to the implementation stay there.
        m_pActionList.clear();
    }

    public MQCUIPanelImpl getImpl() {
        return m_pImpl;
    }

    /**
     * Package-private so only this package sets the parent; getFrame returns null until a frame
     * adds the panel.
     */
    void setFrame(final MQCUIFrame pFrame) {
        m_pFrame = pFrame;
    }

    public MQCUIFrame getFrame() {
        return m_pFrame;
    }

    public void setId(final String strId) {
        m_strId = strId;
    }

    public String getId() {
        return m_strId;
    }

    public void setTitle(final String strTitle) {
        m_strTitle = strTitle;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setIcon(final String strIcon) {
        m_strIcon = strIcon;
    }

    public String getIcon() {
        return m_strIcon;
    }

    public void onInitialize() {

    }

    public void onVisible(final boolean bVisible) {

    }

    public boolean isVisible() {
        return getImpl().isVisible();
    }


    /**
     * Add an action to toolbar.
     * @param pAction Action
     */
    public void addToolbarAction(final MQCUIAction pAction) {
        // Adds to both the local list and the implementation; a duplicate action is added twice.
        m_pActionList.add(pAction);
        getImpl().addToolbarAction(pAction);
    }

    /**
     * Get all toolbar actions.
     * @return List
     */
    public List<MQCUIAction> getToolbarActionList() {
        return m_pActionList;
    }

    /**
     * Get inner component.
     * @return Object
     */
    public Object getInnerComponent() {
        return getImpl().getInnerComponent();
    }
}
