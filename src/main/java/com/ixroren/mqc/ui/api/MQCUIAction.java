/*
 * Holds a toolbar action's title and icon strings, both empty by default, and leaves the work done
 * on activation to subclasses through onAction.
 */
package com.ixroren.mqc.ui.api;

public abstract class MQCUIAction {

    private String m_strTitle = "";

    private String m_strIcon = "";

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

    public abstract void onAction();

}
